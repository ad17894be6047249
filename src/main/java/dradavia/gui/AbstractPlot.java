package dradavia.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A plot panel that paints itself through render, and repaints the plots registered with it
 * together.
 */
public abstract class AbstractPlot extends JPanel implements Plot {
	private final List<AbstractPlot> plots = new ArrayList<AbstractPlot>();

	/**
	 * Creates a new plot on a white background.
	 */
	public AbstractPlot() {
		setBackground(Color.WHITE);
	}

	/**
	 * Registers a plot to be repainted by updatePlots.
	 * @param plot the plot to repaint.
	 */
	public void addPlotListener(AbstractPlot plot) {
		plots.add(plot);
	}

	/**
	 * Repaints every registered plot.
	 */
	public void updatePlots() {
		for (AbstractPlot plot : plots) {
			plot.repaint();
		}
	}

	/**
	 * Draws the plot.
	 * @param w the width to draw in.
	 * @param h the height to draw in.
	 * @param g2 the graphics to draw on.
	 */
	public abstract void render(int w, int h, Graphics2D g2);

	@Override protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		render(getWidth(), getHeight(), (Graphics2D) g);
	}
}
