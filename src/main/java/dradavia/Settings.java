package dradavia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import dradavia.gui.StyledWrapper;

/**
 * The program's settings, kept between runs in the user's preferences.
 */
public final class Settings {
	private static final Preferences prefs = Preferences.userNodeForPackage(Settings.class);

	private static final String CSV_FILE_SEPARATOR = "csvFileSeparator";
	private static final String SAMPLE_DATA_CHECK_BOX = "sampleDataCheckBox";
	private static final String GRAPHS_CHECK_BOX = "graphsCheckBox";
	private static final String TABLE_DIRECTORY_HISTORY = "tableDirectoryHistory";
	private static final int TABLE_DIRECTORY_HISTORY_SIZE = 8;

	private Settings() {
	}

	/**
	 * Returns the separator of the fields in saved tables.
	 */
	public static String getCSVfileSeparator() {
		return prefs.get(CSV_FILE_SEPARATOR, ",");
	}

	/**
	 * Returns a new cell wrapper with the default style.
	 */
	public static StyledWrapper getDefaultWrapperInstance() {
		return new StyledWrapper();
	}

	/**
	 * Returns whether sample data is printed.
	 */
	public static boolean getSampleDataCheckBox() {
		return prefs.getBoolean(SAMPLE_DATA_CHECK_BOX, true);
	}

	/**
	 * Sets whether sample data is printed.
	 */
	public static void setSampleDataCheckBox(boolean selected) {
		prefs.putBoolean(SAMPLE_DATA_CHECK_BOX, selected);
	}

	/**
	 * Returns whether graphs are printed.
	 */
	public static boolean getGraphsCheckBox() {
		return prefs.getBoolean(GRAPHS_CHECK_BOX, true);
	}

	/**
	 * Sets whether graphs are printed.
	 */
	public static void setGraphsCheckBox(boolean selected) {
		prefs.putBoolean(GRAPHS_CHECK_BOX, selected);
	}

	/**
	 * Returns the directories that tables were saved in, newest first.
	 */
	public static File[] getTableDirectoryHistory() {
		List<File> history = new ArrayList<File>();
		for (String path : prefs.get(TABLE_DIRECTORY_HISTORY, "").split(File.pathSeparator)) {
			if (!path.equals("")) {
				history.add(new File(path));
			}
		}
		return history.toArray(new File[history.size()]);
	}

	/**
	 * Puts a directory first in the table directory history.
	 * @param directory the directory a table was saved in.
	 */
	public static void updateTableDirectoryHistory(File directory) {
		if (directory == null) {
			return;
		}
		String history = directory.getAbsolutePath();
		int size = 1;
		for (File old : getTableDirectoryHistory()) {
			if (size < TABLE_DIRECTORY_HISTORY_SIZE && !old.equals(directory.getAbsoluteFile())) {
				history += File.pathSeparator + old.getPath();
				size++;
			}
		}
		prefs.put(TABLE_DIRECTORY_HISTORY, history);
	}

	/**
	 * Returns the directory a table was last saved in, or the working directory if there is none.
	 */
	public static File getLastTableDirectory() {
		File[] history = getTableDirectoryHistory();
		return history.length > 0 ? history[0] : new File(System.getProperty("user.dir"));
	}
}
