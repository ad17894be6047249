package dradavia.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files with one extension, in any case.
 */
public class GenericFileFilter extends FileFilter {
	private final String description;
	private final String extension;

	/**
	 * Creates a new filter.
	 * @param description the description shown in the chooser.
	 * @param extension the extension to accept, without the dot.
	 */
	public GenericFileFilter(String description, String extension) {
		this.description = description;
		this.extension = "." + extension.toLowerCase();
	}

	@Override public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	@Override public String getDescription() {
		return description;
	}
}
