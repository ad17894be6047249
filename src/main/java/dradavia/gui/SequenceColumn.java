package dradavia.gui;

/**
 * The columns of the measurement sequence table, which is not part of this program, so there
 * are none.
 */
public enum SequenceColumn {
	;

	/** Returns all SequenceColumns in display order. */
	public static SequenceColumn[] getAllColumns() {
		return values();
	}
}
