package dradavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the table directory history kept in user Preferences. The node is cleared before each test
 * so that earlier runs cannot leak in.
 */
public class SettingsTest {
	@Before
	public void clearSettings() throws Exception {
		Preferences.userNodeForPackage(Settings.class).clear();
	}

	@Test
	public void tableDirectoryHistoryIsNewestFirstWithoutRepeats() {
		// With an empty history, the last directory falls back to the working directory.
		assertEquals(new File(System.getProperty("user.dir")), Settings.getLastTableDirectory());
		File a = new File("/data/a");
		File b = new File("/data/b");
		Settings.updateTableDirectoryHistory(a);
		Settings.updateTableDirectoryHistory(b);
		// Adding a again moves it to the front without making a duplicate.
		Settings.updateTableDirectoryHistory(a);
		assertArrayEquals(new File[] {a, b}, Settings.getTableDirectoryHistory());
		assertEquals(a, Settings.getLastTableDirectory());
		for (int i = 0; i < 20; i++) {
			Settings.updateTableDirectoryHistory(new File("/data/" + i));
		}
		// After 20 more entries, only the 8 newest are kept, and the newest comes first.
		assertEquals(8, Settings.getTableDirectoryHistory().length);
		assertEquals(new File("/data/19"), Settings.getLastTableDirectory());
	}
}
