package dradavia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dradavia.Session;
import dradavia.TestProjects;

/**
 * Tests smaller GUI parts on their own: the styled cell renderer, a sorted component table, path
 * cutting in the combo box renderer, the file filter and the background flasher.
 */
public class GuiPartsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void cellsTakeTheirStyleOrTheTables() {
		JTable table = new JTable(1, 1);
		StyledWrapperRenderer renderer = new StyledWrapperRenderer();
		// Rendered selected and focused, the COUNT header cell is expected to show its own
		// background E1E1E1, trailing alignment and selectedFocusBorder, so the wrapper's style
		// overrides the table's.
		StyledWrapper header = (StyledWrapper) ComponentColumn.COUNT.getValue(0, null);
		JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, header, true, true, 0, 0);
		assertEquals(new Color(0xE1E1E1), label.getBackground());
		assertEquals(SwingConstants.TRAILING, label.getHorizontalAlignment());
		assertEquals(header.selectedFocusBorder, label.getBorder());

		// This D cell sets no colours, so the table's selection or plain background shows,
		// depending on isSelected.
		StyledWrapper plain = ComponentColumn.D.wrap("9.1", 0, null);
		label = (JLabel) renderer.getTableCellRendererComponent(table, plain, true, false, 0, 0);
		assertEquals("9.1", label.getText());
		assertEquals(table.getSelectionBackground(), label.getBackground());
		label = (JLabel) renderer.getTableCellRendererComponent(table, plain, false, false, 0, 0);
		assertEquals(table.getBackground(), label.getBackground());
	}

	@Test
	public void sortedTableShowsAnAddedComponent() throws Exception {
		Session session = TestProjects.createSession(dir.getRoot());
		MagneticComponentTableModel model = new MagneticComponentTableModel();
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		model.setTable(table);
		model.setSession(session);
		// The sort is switched on before the component is added, so the new row must reach the
		// view through the row sorter.
		table.getRowSorter().toggleSortOrder(0);
		TestProjects.addComponent(session, "5,6,7,9,10");
		assertEquals(1, table.getRowCount());
	}

	@Test
	public void comboItemsAreCutInFrontToFit() {
		JTextField editor = new JTextField();
		editor.setSize(120, 20);
		FittedComboBoxRenderer renderer = new FittedComboBoxRenderer(editor);
		// "/tmp" fits the 120-pixel editor, so nothing is cut and the cut index is 0.
		assertEquals(0, renderer.fitValue(new File("/tmp")));
		File item = new File("/home/user/measurements/2026/december/granite");
		int cut = renderer.fitValue(item);
		assertTrue(cut > 0);
		JList<Object> list = new JList<Object>();
		JLabel label = (JLabel) renderer.getListCellRendererComponent(list, item, 0, false, false);
		// The label shows "..." followed by the path from the cut index on, and the whole text
		// still fits in 120 pixels.
		assertEquals("..." + item.getPath().substring(cut), label.getText());
		assertTrue(editor.getFontMetrics(editor.getFont()).stringWidth(label.getText()) <= 120);
		renderer.setFitLimit(3);
		label = (JLabel) renderer.getListCellRendererComponent(list, new File("/tmp/a"), 0, false, false);
		// With a limit of 3, the expected text keeps the last three characters of "/tmp/a".
		assertEquals("...p/a", label.getText());
	}

	@Test
	public void fileFilterTakesDirectoriesAndTheExtension() throws Exception {
		GenericFileFilter filter = new GenericFileFilter("CSV File", "csv");
		// Directories are accepted. The extension is matched without regard to case and must be
		// the last one in the name.
		assertTrue(filter.accept(dir.getRoot()));
		assertTrue(filter.accept(new File("table.CSV")));
		assertFalse(filter.accept(new File("table.csv.txt")));
		assertEquals("CSV File", filter.getDescription());
	}

	@Test
	public void flashRestoresTheBackground() throws Exception {
		final JTextField field = new JTextField();
		final Color original = field.getBackground();
		final ComponentFlasher flasher = new ComponentFlasher(field);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override public void run() {
				flasher.flash();
				// The second flash starts while the first is still showing.
				flasher.flash();
			}
		});
		assertNotEquals(original, field.getBackground());
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override public void run() {
			}
		});
		assertEquals(original, field.getBackground());
	}
}
