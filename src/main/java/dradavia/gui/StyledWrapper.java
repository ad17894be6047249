package dradavia.gui;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * A table cell value with the style to draw it in. Colours and borders left null take the
 * table's own.
 */
public class StyledWrapper {
	/** The value shown in the cell. */
	public Object value = null;
	/** The horizontal alignment, one of the SwingConstants. */
	public int horizontalAlignment = SwingConstants.LEADING;
	/** Whether the cell paints its background. */
	public boolean opaque = true;
	/** The background of an unselected cell. */
	public Color background = null;
	/** The background of a selected cell. */
	public Color selectedBackground = null;
	/** The background of a focused cell. */
	public Color focusBackground = null;
	/** The background of a selected, focused cell. */
	public Color selectedFocusBackground = null;
	/** The border of an unselected cell. */
	public Border border = null;
	/** The border of a selected cell. */
	public Border selectedBorder = null;
	/** The border of a focused cell. */
	public Border focusBorder = null;
	/** The border of a selected, focused cell. */
	public Border selectedFocusBorder = null;

	/**
	 * Creates a wrapper with no value and the table's own style.
	 */
	public StyledWrapper() {
	}
}
