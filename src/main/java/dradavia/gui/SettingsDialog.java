package dradavia.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import dradavia.MeasurementValue;
import dradavia.Project;
import dradavia.Session;

/**
 * Shows the printed pages of a session in a preview dialog, or sends them to the printer.
 */
public class SettingsDialog extends JDialog {
	private static final String[] PROPERTY_KEYS = {"type", "normalization", "volume", "mass",
		"susceptibility", "latitude", "longitude", "rockType", "comment"};

	private SettingsDialog(Frame owner, String title, final Printable page, final PageFormat format) {
		super(owner, title, true);
		JPanel sheet = new JPanel() {
			@Override protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				try {
					page.print(g, format, 0);
				} catch (PrinterException e) {
					e.printStackTrace();
				}
			}
		};
		sheet.setBackground(Color.WHITE);
		sheet.setPreferredSize(new Dimension((int) format.getWidth(), (int) format.getHeight()));
		getContentPane().add(new JScrollPane(sheet));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Previews or prints the sample data page: the project's name and properties, its steps and
	 * the session's components.
	 * @param owner the frame that owns the dialogs.
	 * @param title the title of the preview dialog and the name of the print job.
	 * @param session the session whose components are printed.
	 * @param project the project whose data is printed.
	 * @param print true to print, false to preview.
	 */
	public static void showDataPrintPreview(Frame owner, String title, Session session,
			Project project, boolean print) {
		show(owner, title, createDataPage(session, project), print);
	}

	/**
	 * Previews or prints the graph page: the combined Zijderveld plot with the session's
	 * components.
	 * @param owner the frame that owns the dialogs.
	 * @param title the title of the preview dialog and the name of the print job.
	 * @param session the session whose components are drawn.
	 * @param project the project whose steps are drawn.
	 * @param print true to print, false to preview.
	 */
	public static void showGraphPrintPreview(Frame owner, String title, Session session,
			Project project, boolean print) {
		show(owner, title, createGraphPage(session), print);
	}

	private static void show(Frame owner, String title, Printable page, boolean print) {
		PrinterJob job = PrinterJob.getPrinterJob();
		if (!print) {
			new SettingsDialog(owner, title, page, job.defaultPage()).setVisible(true);
			return;
		}
		job.setJobName(title);
		job.setPrintable(page);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(owner, "Could not print:\r\n" + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns the tables of the sample data page: the name and properties, one row for each step
	 * and one for each component, each table with its heading row.
	 */
	static List<String[][]> getDataTables(Session session, Project project) {
		List<String[][]> tables = new ArrayList<String[][]>();
		List<String[]> properties = new ArrayList<String[]>();
		properties.add(new String[] {"Sample", project.getName()});
		for (String key : PROPERTY_KEYS) {
			if (project.getProperty(key) != null) {
				properties.add(new String[] {key, project.getProperty(key)});
			}
		}
		tables.add(properties.toArray(new String[properties.size()][]));

		List<MeasurementValue<Double>> values = new ArrayList<MeasurementValue<Double>>();
		values.add(MeasurementValue.ZIDJERVELD_X_NORMALIZED);
		values.add(MeasurementValue.ZIDJERVELD_Y_NORMALIZED);
		values.add(MeasurementValue.ZIDJERVELD_Z_NORMALIZED);
		values.add(MeasurementValue.MAGNETIZATION);
		String[][] steps = new String[project.getNumberOfSteps() + 1][values.size() + 2];
		steps[0][0] = "#";
		steps[0][1] = "Step";
		for (int j = 0; j < values.size(); j++) {
			steps[0][j + 2] = values.get(j).getCaption() + " (" + values.get(j).getUnit(project) + ")";
		}
		for (int i = 0; i < project.getNumberOfSteps(); i++) {
			steps[i + 1][0] = "" + (i + 1);
			steps[i + 1][1] = "" + project.getStep(i).getStepValue();
			for (int j = 0; j < values.size(); j++) {
				steps[i + 1][j + 2] = String.format(Locale.US, "%.4g", project.getValue(i, values.get(j)));
			}
		}
		tables.add(steps);

		ComponentColumn[] columns = ComponentColumn.getAllColumns();
		String[][] components = new String[session.getNumOfComponents() + 1][columns.length];
		for (int j = 0; j < columns.length; j++) {
			components[0][j] = columns[j].getColumnName();
			for (int i = 0; i < session.getNumOfComponents(); i++) {
				Object value = columns[j].getValue(i, session);
				components[i + 1][j] = String.valueOf(value instanceof StyledWrapper ? ((StyledWrapper) value).value : value);
			}
		}
		tables.add(components);
		return tables;
	}

	/**
	 * Returns the sample data page, scaled down when its tables do not fit.
	 */
	static Printable createDataPage(Session session, Project project) {
		final List<String[][]> tables = getDataTables(session, project);
		return new Printable() {
			@Override public int print(Graphics g, PageFormat format, int pageIndex) {
				if (pageIndex > 0) {
					return NO_SUCH_PAGE;
				}
				Graphics2D g2 = (Graphics2D) g.create();
				g2.translate(format.getImageableX(), format.getImageableY());
				g2.setColor(Color.BLACK);
				g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
				FontMetrics metrics = g2.getFontMetrics();
				int line = metrics.getHeight();
				int gap = metrics.stringWidth("    ");
				List<int[]> widths = new ArrayList<int[]>();
				int width = 1;
				int height = 0;
				for (String[][] table : tables) {
					int[] w = new int[table[0].length];
					for (String[] row : table) {
						for (int c = 0; c < row.length; c++) {
							w[c] = Math.max(w[c], metrics.stringWidth(row[c]) + gap);
						}
					}
					int sum = 0;
					for (int c : w) {
						sum += c;
					}
					widths.add(w);
					width = Math.max(width, sum);
					height += (table.length + 1) * line;
				}
				double scale = Math.min(1, Math.min(format.getImageableWidth() / width,
					format.getImageableHeight() / height));
				g2.scale(scale, scale);
				int y = 0;
				for (int t = 0; t < tables.size(); t++) {
					for (String[] row : tables.get(t)) {
						y += line;
						int x = 0;
						for (int c = 0; c < row.length; c++) {
							g2.drawString(row[c], x, y);
							x += widths.get(t)[c];
						}
					}
					y += line;
				}
				g2.dispose();
				return PAGE_EXISTS;
			}
		};
	}

	/**
	 * Returns the graph page, the combined Zijderveld plot with the session's components.
	 */
	static Printable createGraphPage(Session session) {
		final ZijderveldPlot plot = new ZijderveldPlot();
		plot.updateLine(session);
		return new Printable() {
			@Override public int print(Graphics g, PageFormat format, int pageIndex) {
				if (pageIndex > 0) {
					return NO_SUCH_PAGE;
				}
				int w = (int) format.getImageableWidth();
				int h = Math.min(w, (int) format.getImageableHeight());
				Graphics2D g2 = (Graphics2D) g.create();
				g2.translate(format.getImageableX(), format.getImageableY());
				g2.setColor(Color.BLACK);
				plot.setSize(w, h);
				plot.render(w, h, g2);
				g2.dispose();
				return PAGE_EXISTS;
			}
		};
	}
}
