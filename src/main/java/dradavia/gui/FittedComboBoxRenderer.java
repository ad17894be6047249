package dradavia.gui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Draws combo box items so that they fit the width of the combo box's editor, cutting leading
 * characters behind "..." when an item is too long.
 */
public class FittedComboBoxRenderer extends DefaultListCellRenderer {
	private static final String ELLIPSIS = "...";

	private final JTextField editor;
	private int fitLimit = -1;

	/**
	 * Creates a new renderer.
	 * @param editor the editor whose width the items must fit.
	 */
	public FittedComboBoxRenderer(JTextField editor) {
		this.editor = editor;
	}

	/**
	 * Sets how many leading characters every item loses, or -1 to fit each item on its own.
	 */
	public void setFitLimit(int fitLimit) {
		this.fitLimit = fitLimit;
	}

	/**
	 * Returns how many leading characters an item must lose to fit the editor's width.
	 */
	public int fitValue(Object item) {
		String text = item == null ? "" : item.toString();
		Insets insets = editor.getInsets();
		int width = editor.getWidth() - insets.left - insets.right;
		FontMetrics metrics = editor.getFontMetrics(editor.getFont());
		if (width <= 0 || metrics.stringWidth(text) <= width) {
			return 0;
		}
		int cut = 1;
		while (cut < text.length() && metrics.stringWidth(ELLIPSIS + text.substring(cut)) > width) {
			cut++;
		}
		return cut;
	}

	@Override public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		String text = value == null ? "" : value.toString();
		int cut = Math.min(fitLimit < 0 ? fitValue(value) : fitLimit, text.length());
		return super.getListCellRendererComponent(list, cut > 0 ? ELLIPSIS + text.substring(cut) : text,
			index, isSelected, cellHasFocus);
	}
}
