/*
 * Draws a table cell whose value is a StyledWrapper by first letting the default label renderer
 * handle the wrapped value, then applying the wrapper's alignment, opacity, background and border
 * for the cell's selection and focus state. Any other value gets the default look unchanged.
 */
package dradavia.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws StyledWrapper cells in their style.
 */
public class StyledWrapperRenderer extends DefaultTableCellRenderer {
	@Override public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (!(value instanceof StyledWrapper)) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		StyledWrapper w = (StyledWrapper) value;
		// Passing w.value rather than w makes the label text come from the wrapped value. This
		// call also sets the default colours and border, which the lines below then override.
		super.getTableCellRendererComponent(table, w.value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(w.horizontalAlignment);
		setOpaque(w.opaque);
		// The two flags pick one of four fields. For example, selected but not focused picks
		// selectedBackground.
		Color background = isSelected ? (hasFocus ? w.selectedFocusBackground : w.selectedBackground)
			: (hasFocus ? w.focusBackground : w.background);
		// A null colour falls back to the table's selection or plain background. Focus plays no
		// part in the fallback.
		if (background == null) {
			background = isSelected ? table.getSelectionBackground() : table.getBackground();
		}
		setBackground(background);
		Border border = isSelected ? (hasFocus ? w.selectedFocusBorder : w.selectedBorder)
			: (hasFocus ? w.focusBorder : w.border);
		// With no border in the wrapper, the border set by the super call stays.
		if (border != null) {
			setBorder(border);
		}
		return this;
	}
}
