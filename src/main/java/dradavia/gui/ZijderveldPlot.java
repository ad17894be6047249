/*
 * Draws Zijderveld plots of normalized measurement steps on a Swing panel. add() stores each
 * step's (X, −Y) North, West position, its (X, −Z) North, Up position and its step index in
 * parallel static lists shared by every instance, and updateLine() stores component start and end
 * vectors. render() scales all of it to the panel and draws axes, ticks, a scale label, points and
 * component lines. A left-drag rectangle zooms by pushing the current lists onto cache stacks and
 * keeping only the points inside it, while a right-click pops one zoom level through clearCache().
 * The lists must stay the same length, because render and the hit-test index them together.
 */
package dradavia.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.vecmath.Vector3d;

import dradavia.MeasurementStep;
import dradavia.MeasurementValue;
import dradavia.Session;

/**
 * The panel is its own mouse listener, so its press, drag and release handlers drive the zoom
 * stack directly.
 */
public class ZijderveldPlot extends AbstractPlot implements MouseListener, MouseMotionListener {
	/**
	 * All point lists, caches and cache indices are static, so every instance shares one data set
	 * and one zoom stack. The first one-argument constructor creates the caches for all instances.
	 */
	private static Vector<Integer> StepIndex = new Vector<Integer>();
	/**
	 * Each entry is the step-index list saved at one zoom level, and StepI is the top of that
	 * stack, with -1 meaning empty.
	 */
	private static Vector<Vector<Integer>> StepIndexCache;
	private static int StepI = -1;
	/**
	 * Holds the current North, West positions as (X, −Y), paired index by index with pointsReal,
	 * pointsNU, pointsRealNU and StepIndex.
	 */
	private static Vector<Point2D> points = new Vector<Point2D>();
	/**
	 * Like StepIndexCache, each of the four point caches is a stack of saved lists, and its Index
	 * field points at the top entry.
	 */
	private static Vector<Vector<Point2D>> pointsCache;
	private static int pointsIndex;
	private static Vector<Point2D> pointsNU = new Vector<Point2D>(); // points for North,Up plot
	private static Vector<Vector<Point2D>> pointsNUCache;
	private static int pointsNUIndex;
	private static Vector<Point2D> pointsReal = new Vector<Point2D>(); // original points for North,West plot (zooming purpose)
	private static Vector<Vector<Point2D>> pointsRealCache;
	private static int pointsRealIndex;
	private static Vector<Point2D> pointsRealNU = new Vector<Point2D>(); // original points for North,Up plot (zooming purpose)
	private static Vector<Vector<Point2D>> pointsRealNUCache;
	private static int pointsRealNUIndex;
	/**
	 * start and end are per instance and hold component i's endpoints at the same index i.
	 */
	private Vector<Vector3d> start = new Vector<Vector3d>();
	private Vector<Vector3d> end = new Vector<Vector3d>();
	private int numComponents;
	private boolean northWest = false;
	private boolean both = false;
	/**
	 * xa and ya hold the press position, and xb and yb hold the release position of the zoom
	 * rectangle.
	 */
	private int xa;
	private int ya;
	private int xb;
	private int yb;
	/**
	 * Stays true while at least one zoom level is cached, and mousePressed pops a level on
	 * right-click only while it is true.
	 */
	private static boolean zoom = false;
	/**
	 * Pixel position of the origin from the last render, which mouseReleased reuses so that
	 * hit-testing matches what was drawn.
	 */
	private int xFix;
	private int yFix;
	/**
	 * render fills these with the data extents and then overwrites them with the same extents in
	 * pixels.
	 */
	private double xMax, xMin, yMax, yMin;
	private int yArea;
	private int xArea;
	/**
	 * Set in render to 1 / (range + 0.0005), so value × area × ratio gives a pixel offset.
	 */
	private double ratioX;
	private double ratioY;
	private int ps;
	private int xDrag;
	private int yDrag;
	private boolean dragged = false;
	/**
	 * Remembered from mousePressed so that mouseDragged can tell which button began the drag.
	 */
	private int button;

	/**
	 * Constructor for displaying a single zijderveld plot.
	 *
	 * @param northWest - if northWest is false will show the North, Up (NU) plot,
	 * otherwise will show a North, West (NW) zijderveld plot
	 */
	public ZijderveldPlot(boolean northWest) {
		this.northWest = northWest;
		addMouseListener(this);
		addMouseMotionListener(this);
		addPlotListener(this);
		// Only the first one-argument instance creates the shared cache stacks; later instances
		// reuse them, and -1 marks each stack as empty.
		if (pointsCache == null) {
			pointsCache = new Vector<Vector<Point2D>>();
			pointsIndex = -1;
			pointsRealCache = new Vector<Vector<Point2D>>();
			pointsRealIndex = -1;
			pointsNUCache = new Vector<Vector<Point2D>>();
			pointsNUIndex = -1;
			pointsRealNUCache = new Vector<Vector<Point2D>>();
			pointsRealNUIndex = -1;
			StepIndexCache = new Vector<Vector<Integer>>();
		}
	}

	/** Constructor for displaying both North, West and North, Up plots. */
	public ZijderveldPlot() {
		// Sets only both: it registers no mouse listeners, and northWest stays false, so axis
		// choice and hit-testing follow the North, Up lists.
		both = true;
	}

	/**
	 * Only repaints; code inside this class calls super.updatePlots() instead.
	 */
	public void updatePlots() {
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		// make sure the left mouse button was used
		if(button == MouseEvent.BUTTON1) {
			// While dragged is set, render draws the rectangle from the press point to the current
			// pointer.
			dragged = true;
			xDrag = e.getX();
			yDrag = e.getY();
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e){
	}

	public void mousePressed(MouseEvent e) {
		button = e.getButton();
		if(e.getButton() == MouseEvent.BUTTON1) {
			xa = e.getX();
			ya = e.getY();
		}
		// A right-click pops one zoom level, but only while a level exists, which is the
		// precondition of clearCache().
		if(e.getButton() == MouseEvent.BUTTON3 && zoom) {
			clearCache();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if(e.getButton() == MouseEvent.BUTTON1) {
			// Clearing dragged and repainting removes the selection rectangle from the screen.
			dragged = false;
			repaint();
			xb = e.getX();
			yb = e.getY();
			// Orders the corners so the drag can go in any direction, e.g. press (100,50) and
			// release (40,200) give x 40..100 and y 50..200.
			int yMaxb = ya > yb ? ya : yb;
			int yMinb = ya < yb ? ya : yb;
			int xMaxb = xa > xb ? xa : xb;
			int xMinb = xa < xb ? xa : xb;
			// Each side must exceed 10 px, so a click or thin drag zooms nothing.
			if(Math.abs(xa-xb)>10 && Math.abs(ya-yb)>10) {
				// The caches are null when only no-argument instances exist, and then no zoom
				// takes place.
				if(pointsCache != null && pointsNUCache != null) {
					zoom = true;
					// Pushes one new level onto every stack, and the loops below move the current
					// lists into it and empty them, ready for filtering.
					pointsCache.add(new Vector<Point2D>());
					pointsIndex++;
					pointsRealCache.add(new Vector<Point2D>());
					pointsRealIndex++;
					pointsNUCache.add(new Vector<Point2D>());
					pointsNUIndex++;
					pointsRealNUCache.add(new Vector<Point2D>());
					pointsRealNUIndex++;
					StepIndexCache.add(new Vector<Integer>());
					StepI++;
					for (Integer step : StepIndex ) {
						StepIndexCache.elementAt(StepI).addElement(step);
					}
					StepIndex.clear();
					for(Point2D point : points) {
						pointsCache.elementAt(pointsIndex).addElement(point);
					}
					points.clear();
					for(Point2D point : pointsReal) {
						pointsRealCache.elementAt(pointsRealIndex).addElement(point);
					}
					pointsReal.clear();
					for(Point2D point : pointsNU) {
						pointsNUCache.elementAt(pointsNUIndex).addElement(point);
					}
					pointsNU.clear();
					for(Point2D point : pointsRealNU) {
						pointsRealNUCache.elementAt(pointsRealNUIndex).addElement(point);
					}
					pointsRealNU.clear();
					// The loop indexes all five saved lists with the same i, so they must be equal
					// in size.
					int size = pointsCache.elementAt(pointsIndex).size();
					/** find points that lie inside the highlighted area */
					for(int i = 0; i < size; i++) {
						int x = 0;
						int y = 0;
						if(northWest) {
							// Uses render's formula, including the −ps/2 shift to the oval's
							// top-left corner, so that corner is what must fall inside the
							// rectangle.
							x = xFix + new Double(pointsCache.elementAt(pointsIndex).elementAt(i).getX() * xArea * ratioX).intValue() - ps/2;
							y = yFix - new Double(pointsCache.elementAt(pointsIndex).elementAt(i).getY() * yArea * ratioY).intValue() - ps/2;
						}
						// With northWest false, which includes the combined plot, hit-testing uses the
						// North, Up positions.
						if(!northWest) {
							x = xFix + new Double(pointsNUCache.elementAt(pointsNUIndex).elementAt(i).getX() * xArea * ratioX).intValue() - ps/2;
							y = yFix - new Double(pointsNUCache.elementAt(pointsNUIndex).elementAt(i).getY() * yArea * ratioY).intValue() - ps/2;
						}
						// The bounds are inclusive, and a match copies the i-th entry from all
						// five saved lists, which keeps them parallel.
						if (x <= xMaxb && x >=  xMinb && y <= yMaxb && y >= yMinb) {
							points.add(pointsCache.elementAt(pointsIndex).elementAt(i));
							pointsReal.add(pointsRealCache.elementAt(pointsRealIndex).elementAt(i));
							pointsNU.add(pointsNUCache.elementAt(pointsNUIndex).elementAt(i));
							pointsRealNU.add(pointsRealNUCache.elementAt(pointsRealNUIndex).elementAt(i));
							StepIndex.add(StepIndexCache.elementAt(StepI).elementAt(i));
						}
					}
					/* the area must show at least 3 points in the Zoomed window */
					if(StepIndex.size()>2){
						super.updatePlots();
					}
					else {
						// With 0 to 2 points selected, the level just pushed is popped, which
						// restores the previous view.
						clearCache();
					}
				}
			}
		}
		else repaint();
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Restores the top saved level into the current lists and removes it from every stack, so a
	 * level must exist before this is called.
	 */
	public void clearCache() {
		/** remove the zoomed level */
		points.clear();
		pointsReal.clear();
		pointsNU.clear();
		pointsRealNU.clear();
		StepIndex.clear();
		for (Point2D point : pointsCache.elementAt(pointsIndex) ) {
			points.addElement(point);
		}
		pointsCache.removeElementAt(pointsIndex);
		pointsIndex--;
		for (Point2D point : pointsRealCache.elementAt(pointsRealIndex) ) {
			pointsReal.addElement(point);
		}
		pointsRealCache.removeElementAt(pointsRealIndex);
		pointsRealIndex--;
		for (Point2D point : pointsNUCache.elementAt(pointsNUIndex) ) {
			pointsNU.addElement(point);
		}
		pointsNUCache.removeElementAt(pointsNUIndex);
		pointsNUIndex--;
		for (Point2D point : pointsRealNUCache.elementAt(pointsRealNUIndex) ) {
			pointsRealNU.addElement(point);
		}
		pointsRealNUCache.removeElementAt(pointsRealNUIndex);
		pointsRealNUIndex--;
		for (Integer step : StepIndexCache.elementAt(StepI)) {
			StepIndex.addElement(step);
		}
		StepIndexCache.removeElementAt(StepI);
		StepI--;
		// Once the last level has been popped, the plot is unzoomed and right-click stops popping.
		if (pointsIndex < 0) zoom = false;
		super.updatePlots();
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	/** Updates the <code>start and end vectors</code> with the start and end
	 * points of the components.
	 * @param s Session - the session whose components are read.
	 */
	public void updateLine(Session s) {
		// Components whose getStartAndEndpoints returns null are skipped, so an index here can
		// differ from the component number.
		start.clear();
		end.clear();
		numComponents = s.getNumOfComponents();
		for (int i=0; i< numComponents; i++) {
			Vector3d[] endpoints = s.getStartAndEndpoints(i);
			if(endpoints != null) {
				start.add(endpoints[0]);
				end.add(endpoints[1]);
			}
		}
		super.updatePlots();
	}

	/** Add a used points in the graph
	 * @param step measurement step */
	public void add(MeasurementStep step) {
		// A step is added only when all three normalized values are present, and Y and Z are
		// stored negated, as render also does for the component lines.
		Double valueX = MeasurementValue.ZIDJERVELD_X_NORMALIZED.getValue(step);
		Double valueY = MeasurementValue.ZIDJERVELD_Y_NORMALIZED.getValue(step);
		Double valueZ = MeasurementValue.ZIDJERVELD_Z_NORMALIZED.getValue(step);
		if(valueX != null && valueY != null && valueZ != null) {
			points.add(new Point2D.Double(valueX, (-valueY)));
			pointsReal.add(new Point2D.Double(valueX, (-valueY)));
			pointsNU.add(new Point2D.Double(valueX, (-valueZ)));
			pointsRealNU.add(new Point2D.Double(valueX, (-valueZ)));
			// Stores the project's index of the step, which render labels as index + 1.
			StepIndex.addElement(step.getProject().getStepIndex(step));
		}
	}

	/** Erase all caches */
	public void reset() {
		// Empties the current lists, then the stacks and their indices if the stacks exist, and
		// then the component lines.
		points.clear();
		pointsReal.clear();
		pointsNU.clear();
		pointsRealNU.clear();
		StepIndex.clear();
		if(pointsCache != null && pointsNUCache != null) {
			pointsCache.clear();
			pointsRealCache.clear();
			StepIndexCache.clear();
			zoom = false;
			StepI = -1;
			pointsIndex = -1;
			pointsRealIndex = -1;
			pointsNUCache.clear();
			pointsRealNUCache.clear();
			pointsNUIndex = -1;
			pointsRealNUIndex = -1;
		}
		start.clear();
		end.clear();
		super.updatePlots();
	}

	/**
	 * Counts the North, West points currently shown, after any zoom filtering.
	 */
	public int getNumMeasurements() {
		return points.size();
	}

	public void render(int w, int h, Graphics2D g2) {
		// Draws the selection rectangle as four lines from the press point to the drag point.
		if(dragged) {
			g2.drawLine(xa, ya, xDrag, ya);
			g2.drawLine(xa, ya, xa, yDrag);
			g2.drawLine(xDrag, ya, xDrag, yDrag);
			g2.drawLine(xa, yDrag, xDrag, yDrag);
		}
		int m = 20; // margin
		int yPad = 20; // padding for y axis
		int xPad = 20; // padding for x axis
		double yMaxReal = 0.0;
		double yMinReal = 0.0;
		double xMaxReal = 0.0;
		double xMinReal = 0.0;
		// Seeds the extents from the first point of this plot's own list, after which the loops
		// below scan all four lists, so both projections share one scale.
		if(northWest && points.size() > 0) {
			yMax = points.elementAt(0).getY();
			xMax = points.elementAt(0).getX();
			yMin = points.elementAt(0).getY();
			xMin = points.elementAt(0).getX();
			yMaxReal = pointsReal.elementAt(0).getY();
			xMaxReal = pointsReal.elementAt(0).getX();
			yMinReal = pointsReal.elementAt(0).getY();
			xMinReal = pointsReal.elementAt(0).getX();
		}
		if(!northWest && pointsNU.size() > 0) {
			yMax = pointsNU.elementAt(0).getY();
			xMax = pointsNU.elementAt(0).getX();
			yMin = pointsNU.elementAt(0).getY();
			xMin = pointsNU.elementAt(0).getX();
			yMaxReal = pointsRealNU.elementAt(0).getY();
			xMaxReal = pointsRealNU.elementAt(0).getX();
			yMinReal = pointsRealNU.elementAt(0).getY();
			xMinReal = pointsRealNU.elementAt(0).getX();
		}
		for (Point2D point : points) {
			yMax = Math.max(yMax, point.getY());
			xMax = Math.max(xMax, point.getX());
			yMin = Math.min(yMin, point.getY());
			xMin = Math.min(xMin, point.getX());
		}
		for (Point2D point : pointsReal) {
			yMaxReal = Math.max(yMaxReal, point.getY());
			xMaxReal = Math.max(xMaxReal, point.getX());
			yMinReal = Math.min(yMinReal, point.getY());
			xMinReal = Math.min(xMinReal, point.getX());
		}
		for (Point2D point : pointsNU) {
			yMax = Math.max(yMax, point.getY());
			xMax = Math.max(xMax, point.getX());
			yMin = Math.min(yMin, point.getY());
			xMin = Math.min(xMin, point.getX());
		}
		for (Point2D point : pointsRealNU) {
			yMaxReal = Math.max(yMaxReal, point.getY());
			xMaxReal = Math.max(xMaxReal, point.getX());
			yMinReal = Math.min(yMinReal, point.getY());
			xMinReal = Math.min(xMinReal, point.getX());
		}
		// Sets the drawable size after the margins and padding, e.g. a 400×300 panel gives xArea
		// 340 and yArea 240.
		yArea = getSize().height - (2 * m + yPad);
		xArea = getSize().width - (2 * m + xPad);
		// The 0.0005 keeps the divisor non-zero when all points coincide; e.g. a range of 0.5
		// gives ratio ≈ 1.998, so a value of 0.5 maps to about 340 px.
		ratioY = 1d / (0.0005 + yMax - yMin);
		ratioX = 1d / (0.0005 + xMax - xMin);
		// From here on these fields hold pixel offsets rather than data values.
		xMax = xMax * xArea * ratioX;
		xMin = xMin * xArea * ratioX;
		yMax = yMax * yArea * ratioY;
		yMin = yMin * yArea * ratioY;
		// The font grows one point per 150 px of the smaller area, e.g. 240 px gives size 9.
		g2.setFont(new Font("Arial", Font.PLAIN, 8 + Math.min(xArea, yArea) / 150));
		// Shifts the origin so the smallest x lands at the margin, e.g. a scaled xMin of −120
		// gives xFix = 20 + 120 = 140.
		if (xMin < 0.0 || xMin > 50) // x = 0 axis lost on screen
			xFix = (int) (m - xMin);
		else xFix = m;
		// Screen y grows downward, so yMin is added: h = 300 and yMin = −80 give yFix = 300 − 20 −
		// 80 = 200.
		if (yMin < 0.0 || yMin > 50) // y = 0 axis lost on screen
			// y-axis is inverted
			yFix = (int) (h - m + yMin);
		else yFix = h- m;
		// plot axis
		// y axis
		int xStart = xFix;
		int yStart = 15;
		int xEnd = xFix;
		int yEnd = getSize().height -2;
		g2.drawLine(xStart, yStart, xEnd, yEnd);
		// x axis
		int xStart_x = 1;
		int xEnd_x = getSize().width -2;
		int yStart_x = yFix;
		int yEnd_x = yFix;
		g2.drawLine(xStart_x, yStart_x, xEnd_x, yEnd_x);
		int tickSize = 2;
		int tickFixX = xFix;
		int tickFixY = yFix;
		boolean arrowX = true;
		boolean arrowY = true;
		// adjust ticks to fit on screen
		if(xFix > getSize().width-5) {
			tickFixX = getSize().width-5;
			tickSize = 2;
			arrowX = false;
		}
		if(xFix < 5) {
			tickFixX = 5;
			tickSize = 2;
		}
		if(yFix > getSize().height-5) {
			tickFixY = getSize().height-5;
			tickSize = 2;
		}
		if(yFix < 15) {
			tickFixY = 15;
			tickSize = 2;
			arrowY = false;
		}
		int aw = 3;
		if(arrowY) {
			g2.drawLine(xStart - aw, yStart + aw, xStart, yStart);
			g2.drawLine(xStart + aw, yStart + aw, xStart, yStart);
		}
		if(arrowX) {
			g2.drawLine(xEnd_x - aw, yFix - aw, xEnd_x, yFix);
			g2.drawLine(xEnd_x-aw, yFix+aw, xEnd_x, yFix);
		}
		int adjY = 5;
		int adjX = 5;
		if(northWest && !both) {
			if(arrowY) g2.drawString("W",xStart + adjX, yStart + adjY);
			if(arrowX) g2.drawString("N",xEnd_x - adjX, yEnd_x - adjY);
		}
		if (!northWest && !both) {
			if(arrowY) g2.drawString("U",xStart + adjX, yStart + adjY);
			if(arrowX) g2.drawString("N",xEnd_x - adjX, yEnd_x - adjY);
		}
		if(both) {
			if (arrowY) g2.drawString("W,U",xStart + adjX, yStart + adjY);
			if(arrowX) g2.drawString("N",xEnd_x - adjX, yEnd_x - adjY);
		}
		// Labels give 10% of the normalized range, and pixel gaps are 10% of the scaled range, so
		// one tick step matches the printed value.
		double tickGapValueX = 0.1 * (xMaxReal - xMinReal);
		double tickGapValueY = 0.1 * (yMaxReal - yMinReal);
		int tickGapX = (int) (0.1 * (xMax - xMin));
		int tickGapY = (int) (0.1 * (yMax - yMin));
		// A gap of 0 would stop the tick loops below from advancing, so it is raised to 1 px.
		if(tickGapX <= 0) tickGapX= 1;
		if(tickGapY <= 0) tickGapY= 1;

		/** Draw ticks */
		// positive x axis
		for(int i=tickFixX; i<xEnd_x; i+=tickGapX){
			g2.drawLine(i, tickFixY + tickSize, i, tickFixY - tickSize);
		}
		// negative x axis
		for (int i=tickFixX; i>xStart_x; i-=tickGapX){
			g2.drawLine(i, tickFixY + tickSize, i, tickFixY - tickSize);
		}
		// positive y axis
		for(int i=tickFixY; i>yStart; i-=tickGapY){
			g2.drawLine(tickFixX - tickSize, i, tickFixX + tickSize, i);
		}
		// negative y axis
		for (int i=tickFixY; i<yEnd; i+=tickGapY){
			g2.drawLine(tickFixX - tickSize, i, tickFixX + tickSize, i);
		}

		// The pattern appends the unit text to four decimal places, and a fixed 30 px bar with end
		// caps is drawn beside the label.
		DecimalFormat decimalFormat = new DecimalFormat("#0.0000 mA/m");
		String gapValueX = decimalFormat.format(tickGapValueX);
		String gapValueY = decimalFormat.format(tickGapValueY);
		g2.drawLine(5, 6, 35, 6);
		g2.drawLine(5, 4, 5, 8);
		g2.drawLine(35, 4, 35, 8);
		// Colours are set only for a single plot, so the combined plot keeps the current paint.
		if (!both) g2.setPaint(Color.blue.darker());
		g2.drawString("X: " + gapValueX + " Y: "+gapValueY, 40, 10);
		/** Draw points */
		ps = Math.min(xArea, yArea)/ 250 + 4; // point size
		if(northWest || both) {
			// North, West points are filled ovals and North, Up points are hollow ones, so both
			// can be told apart in the combined plot.
			for (int i=0; i<points.size(); i++){
				int x = new Double(points.elementAt(i).getX() * xArea * ratioX).intValue();
				int y = new Double(points.elementAt(i).getY() * yArea * ratioY).intValue();
				if(!both) g2.setPaint(Color.black);
				g2.fillOval(xFix + x - ps/2, yFix - y - ps/2, ps, ps);
				if(!both) g2.setPaint(Color.red.darker());
				int step = StepIndex.elementAt(i);
				int pos = 2;
				// A label that would sit above y = 15 is placed 15 px below the point instead.
				if (yFix - y - ps/2 < 15)
					pos =  -15;
				g2.drawString(""+(step+1), xFix + x - ps/2 + 2, yFix - y - ps/2 - pos);
			}
		}
		if(!northWest || both){
			for (int i=0; i<pointsNU.size(); i++){
				int x = new Double(pointsNU.elementAt(i).getX() * xArea * ratioX).intValue();
				int y = new Double(pointsNU.elementAt(i).getY() * yArea * ratioY).intValue();
				if(!both) g2.setPaint(Color.black);
				g2.drawOval(xFix + x - ps/2, yFix - y - ps/2, ps, ps);
				if(!both) g2.setPaint(Color.red.darker());
				// Uses StepIndex with the North, Up index, which works because the lists are
				// parallel.
				int step = StepIndex.elementAt(i);
				int pos = 2;
				if (yFix - y - ps/2 < 15)
					pos =  -15;

				g2.drawString(""+(step+1), xFix + x - ps/2 + 2, yFix - y - ps/2 - pos);
			}
		}
		// draw lines between the start and end points of the components
		if(!start.isEmpty() && !end.isEmpty()) {
			if (northWest || both) {
				for (int i = 0; i < start.size(); i++) {
					xStart = xFix + new Double(start.elementAt(i).x * xArea * ratioX).intValue() - ps/2;
					xEnd = xFix + new Double(end.elementAt(i).x * xArea * ratioX).intValue() - ps/2;
					// Negates y just as add() negated the step values, keeping lines and points in
					// one frame.
					yStart = yFix - new Double(start.elementAt(i).y * (-1) * yArea * ratioY).intValue() - ps/2;
					yEnd = yFix - new Double(end.elementAt(i).y * (-1) * yArea * ratioY).intValue() - ps/2;
					if (!both) g2.setPaint(Color.blue.darker());
					g2.drawLine(xStart, yStart, xEnd, yEnd);
				}
			}
			if (!northWest || both) {
				for (int i = 0; i < start.size(); i++) {
					xStart = xFix + new Double(start.elementAt(i).x * xArea * ratioX).intValue() - ps/2;
					xEnd = xFix + new Double(end.elementAt(i).x * xArea * ratioX).intValue() - ps/2;
					// The North, Up plot uses the vectors' z components, negated like the points.
					yStart = yFix - new Double(start.elementAt(i).z * (-1) * yArea * ratioY).intValue() - ps/2;
					yEnd = yFix - new Double(end.elementAt(i).z * (-1) * yArea * ratioY).intValue() - ps/2;
					if (!both) g2.setPaint(Color.blue.darker());
					g2.drawLine(xStart, yStart, xEnd, yEnd);
				}
			}
		}
	}
}
