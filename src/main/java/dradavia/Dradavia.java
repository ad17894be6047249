package dradavia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import dradavia.gui.FileActionsPanel;
import dradavia.gui.MagneticComponentTableModel;
import dradavia.gui.MainStatusBar;
import dradavia.gui.StyledWrapper;
import dradavia.gui.StyledWrapperRenderer;
import dradavia.gui.ZijderveldPlot;

/**
 * Starts the program on a project file, with the components given as arguments.
 */
public final class Dradavia {
	private static final String USAGE =
		"usage: java -jar dradavia.jar <project file> [<component>...], a component being its step numbers, e.g. 2,3,4,6";

	private Dradavia() {
	}

	/**
	 * Opens the main window on a project file.
	 * @param args the project file, then each component as the comma-separated 1-based numbers of
	 *            its steps.
	 */
	public static void main(final String[] args) {
		if (args.length < 1) {
			System.err.println(USAGE);
			System.exit(1);
		}
		final Session session;
		try {
			session = new Session(new Project(new File(args[0])));
		} catch (Exception e) {
			System.err.println("Cannot read the project file " + args[0] + ": " + e);
			System.exit(1);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				JFrame frame = new JFrame(session.getProject().getName());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setContentPane(createContent(session));
				try {
					for (int i = 1; i < args.length; i++) {
						addComponent(session, args[i]);
					}
				} catch (RuntimeException e) {
					System.err.println("Invalid component: " + e.getMessage());
					System.err.println(USAGE);
					System.exit(1);
				}
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Creates the main window's content: the plots, the components table, the file actions and the
	 * status bar, all listening to the session.
	 */
	static JComponent createContent(final Session session) {
		final MagneticComponentTableModel model = new MagneticComponentTableModel();
		JTable table = new JTable(model);
		model.setTable(table);
		model.setSession(session);
		table.setDefaultRenderer(StyledWrapper.class, new StyledWrapperRenderer());
		table.setTableHeader(new JTableHeader(table.getColumnModel()) {
			@Override public String getToolTipText(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				return column < 0 ? null : model.getColumnToolTip(getColumnModel().getColumn(column).getModelIndex());
			}
		});
		JScrollPane tablePane = new JScrollPane(table);
		tablePane.setPreferredSize(new Dimension(800, 120));

		final ZijderveldPlot northWest = new ZijderveldPlot(true);
		final ZijderveldPlot northUp = new ZijderveldPlot(false);
		northWest.addPlotListener(northUp);
		northUp.addPlotListener(northWest);
		Project project = session.getProject();
		for (int i = 0; i < project.getNumberOfSteps(); i++) {
			northWest.add(project.getStep(i));
		}
		session.addSessionListener(new SessionListener() {
			@Override public void sessionUpdated(SessionEvent e) {
				northWest.updateLine(session);
				northUp.updateLine(session);
			}
		});
		JPanel plots = new JPanel(new GridLayout(1, 2, 4, 0));
		plots.setPreferredSize(new Dimension(800, 400));
		plots.add(northWest);
		plots.add(northUp);

		FileActionsPanel fileActions = new FileActionsPanel();
		fileActions.setSession(session);
		MainStatusBar statusBar = new MainStatusBar();
		statusBar.setSession(session);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(tablePane, BorderLayout.NORTH);
		bottom.add(fileActions, BorderLayout.CENTER);
		bottom.add(statusBar, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout());
		content.add(plots, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		return content;
	}

	/**
	 * Adds a component to the session.
	 * @param component the comma-separated 1-based numbers of the component's steps.
	 * @throws NumberFormatException if a number is not valid.
	 * @throws IndexOutOfBoundsException if there is no such step.
	 */
	static void addComponent(Session session, String component) {
		String[] numbers = component.split(",");
		int[] indices = new int[numbers.length];
		Vector<MeasurementStep> steps = new Vector<MeasurementStep>();
		for (int i = 0; i < numbers.length; i++) {
			indices[i] = Integer.parseInt(numbers[i].trim()) - 1;
			steps.add(session.getProject().getStep(indices[i]));
		}
		session.addComponent(steps, indices);
	}
}
