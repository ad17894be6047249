/*
 * Tests the main window and its panels against the ten-step sample session from TestProjects: the
 * component table, the Zijderveld plots, saving to a table file and the plot's zoom. The helpers
 * find Swing components by type or by button text in a built tree, compare the top strip of a
 * rendered plot with a legend drawn alone, and send mouse events to a plot. Swing work runs on the
 * event thread through invokeAndWait, and the file checks run after that call has returned.
 */
package dradavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dradavia.gui.FileActionsPanel;
import dradavia.gui.StyledWrapper;
import dradavia.gui.ZijderveldPlot;

public class DradaviaTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Searches depth first through every nested container and adds each match to found in the
	 * order it is visited. It returns that same list, so get(0) is the first match met.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Returns the first button whose text equals text exactly. If none matches, it throws an
	 * AssertionError carrying the text, which fails the test.
	 */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	/** Asserts that the top rows of a 360 by 360 plot, right of the scale bar, hold the legend alone. */
	private static void assertLegend(String legend, ZijderveldPlot plot) {
		// The expected strip holds only the legend, drawn at x 40 with baseline 10. Comparing
		// columns 40 to 359 of both 15-row strips leaves out the scale bar to the left.
		BufferedImage expected = new BufferedImage(360, 15, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = expected.createGraphics();
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		g.setPaint(Color.blue.darker());
		g.drawString(legend, 40, 10);
		BufferedImage drawn = new BufferedImage(360, 15, BufferedImage.TYPE_INT_RGB);
		plot.setSize(360, 360);
		plot.render(360, 360, drawn.createGraphics());
		assertArrayEquals(expected.getRGB(40, 0, 320, 15, null, 0, 320), drawn.getRGB(40, 0, 320, 15, null, 0, 320));
	}

	private static void mouse(ZijderveldPlot plot, int id, int xy, int button) {
		// Builds an event at point (xy, xy) with time 0, no modifiers, a click count of 1 and no
		// popup trigger.
		plot.dispatchEvent(new MouseEvent(plot, id, 0, 0, xy, xy, 1, false, button));
	}

	@Test
	public void mainWindowFollowsTheComponentsAndSavesThem() throws Exception {
		final Session session = TestProjects.createSession(dir.getRoot());
		final File tables = dir.newFolder("tables");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override public void run() {
				JComponent content = Dradavia.createContent(session);
				assertFalse(button(content, "Save to Table").isEnabled());
				Dradavia.addComponent(session, "1,2,3,4,5");
				Dradavia.addComponent(session, "5,6,7,9,10");
				// Component step numbers are 1-based, so "0" names no step and is expected to
				// throw.
				assertThrows(IndexOutOfBoundsException.class, () -> Dradavia.addComponent(session, "0"));

				JTable table = find(content, JTable.class, new ArrayList<JTable>()).get(0);
				assertEquals(2, table.getRowCount());
				// Row 1 is the second component, steps 5 to 10 with 8 left out. Column 1 therefore
				// shows "5-10" and column 10 shows the excluded "8".
				assertEquals("5-10", ((StyledWrapper) table.getValueAt(1, 1)).value);
				assertEquals("8", ((StyledWrapper) table.getValueAt(1, 10)).value);
				for (ZijderveldPlot plot : find(content, ZijderveldPlot.class, new ArrayList<ZijderveldPlot>())) {
					// Each plot is expected to hold all ten project steps, not just those of a
					// component.
					assertEquals(10, plot.getNumMeasurements());
					assertLegend("X: 3.3464 mA/m Y: 7.6135 mA/m", plot);
				}

				JComboBox<?> field = find(content, JComboBox.class, new ArrayList<JComboBox>()).get(0);
				((JTextField) field.getEditor().getEditorComponent()).setText(tables.getPath());
				button(content, "Save to Table").doClick();
			}
		});
		// The file is named after the project. It holds the heading plus one row per component, so
		// two components give 3 lines. Row 2 is steps 5 to 10, that is 20 to 100 mT.
		List<String> lines = Files.readAllLines(new File(tables, "KS12A.csv").toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(3, lines.size());
		assertTrue(lines.get(2).startsWith("KS12A,20,100,9.1,59.9,"));
		// A successful save is expected to record the folder as the last table directory.
		assertEquals(tables, Settings.getLastTableDirectory());
	}

	@Test
	public void saveToTableFallsBackToTheWorkingDirectory() throws Exception {
		final Session session = TestProjects.createSession(dir.getRoot());
		final File work = dir.newFolder("work");
		// The newest history entry names a folder that is never created, so the save must land in
		// user.dir instead.
		Settings.updateTableDirectoryHistory(new File(dir.getRoot(), "gone"));
		String userDir = System.getProperty("user.dir");
		// user.dir is pointed at the work folder and restored in finally, so later tests see the
		// real working directory.
		System.setProperty("user.dir", work.getPath());
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override public void run() {
					FileActionsPanel panel = new FileActionsPanel();
					panel.setSession(session);
					Dradavia.addComponent(session, "5,6,7,9,10");
					button(panel, "Save to Table").doClick();
				}
			});
		} finally {
			System.setProperty("user.dir", userDir);
		}
		assertTrue(new File(work, "KS12A.csv").isFile());
	}

	@Test
	public void zoomOutWorksAfterANewPlot() throws Exception {
		Project project = TestProjects.createSession(dir.getRoot()).getProject();
		ZijderveldPlot plot = new ZijderveldPlot(true);
		plot.reset();
		for (int i = 0; i < project.getNumberOfSteps(); i++) {
			plot.add(project.getStep(i));
		}
		plot.setSize(360, 360);
		plot.render(360, 360, new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB).createGraphics());
		// Dragging with button 1 from (0, 0) to (359, 359) across the whole 360-pixel plot comes
		// before the zoom out with button 3.
		mouse(plot, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1);
		mouse(plot, MouseEvent.MOUSE_RELEASED, 359, MouseEvent.BUTTON1);
		// A second plot is built between the drag and the button 3 press, so the test covers
		// zooming out after another plot exists.
		new ZijderveldPlot(false);
		mouse(plot, MouseEvent.MOUSE_PRESSED, 100, MouseEvent.BUTTON3);
		assertEquals(10, plot.getNumMeasurements());
		plot.reset();
	}
}
