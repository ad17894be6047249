package dradavia.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dradavia.Session;
import dradavia.TestProjects;

/**
 * Tests the data tables behind the printed report and checks that the data and graph pages draw
 * something on a single page.
 */
public class SettingsDialogTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Renders page 0 of the page format's size onto a fully filled image and expects no page 1. It
	 * then counts pixels whose low byte, the blue channel, is below 128.
	 */
	private static int darkPixels(Printable page) throws Exception {
		PageFormat format = new PageFormat();
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		assertEquals(Printable.PAGE_EXISTS, page.print(g, format, 0));
		assertEquals(Printable.NO_SUCH_PAGE, page.print(g, format, 1));
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
			}
		}
		return dark;
	}

	@Test
	public void pagesHoldTheDataAndTheGraph() throws Exception {
		Session session = TestProjects.createSession(dir.getRoot());
		TestProjects.addComponent(session, "5,6,7,8,9,10");

		List<String[][]> tables = SettingsDialog.getDataTables(session, session.getProject());
		assertArrayEquals(new String[] {"Sample", "KS12A"}, tables.get(0)[0]);
		assertArrayEquals(new String[] {"latitude", "61.5"}, tables.get(0)[2]);
		assertArrayEquals(new String[] {"#", "Step", "X (mA/m)", "Y (mA/m)", "Z (mA/m)",
			"Magnetization (mA/m)"}, tables.get(1)[0]);
		// Step 1 has X 1.845e-07 over volume 10.8, scaled by 1e9 to 17.08 mA/m. The magnitude is
		// sqrt(17.08² + 3.487² + 72.65²) ≈ 74.71.
		assertArrayEquals(new String[] {"1", "0.0", "17.08", "-3.487", "72.65", "74.71"}, tables.get(1)[1]);
		// The table holds the heading plus ten steps, so 11 rows.
		assertEquals(11, tables.get(1).length);
		assertEquals("5-10", tables.get(2)[1][1]);
		assertEquals("false", tables.get(2)[1][9]);

		// More than 1000 dark pixels shows that the page drew visible content.
		assertTrue(darkPixels(SettingsDialog.createDataPage(session, session.getProject())) > 1000);
		assertTrue(darkPixels(SettingsDialog.createGraphPage(session)) > 1000);
	}
}
