package dradavia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * The Session class holds several components pertaining
 * to a project and can save them together in a csv-file.
 */
public class Session {	
	private Project project = null;
	MagneticComponents components = null;
	boolean saved;
	
	private final EventListenerList
		listenerList = new EventListenerList();
	
	/**
	 * Creates a new empty session with a project.
	 * Methods to add components separately to the Session must be called.
	 * @param proj the project contained in this session.
	 */
	public Session(Project proj){
		project = proj;
		//now create an empty set of components
		components = new MagneticComponents(this);
		saved = true; //this is true, since no changes have been done yet
	}
	
	/**
	 * Adds a listener for session events. If the listener is already
	 * registered for the type passed in, this method has no effect.
	 * The listener will receive a <code>SessionEvent</code> when this session's
	 * state changes.
	 * @param listener
	 */
	public synchronized void addSessionListener(SessionListener listener) {
		listenerList.add(SessionListener.class, listener);
	}
	
	
	/**
	 * Removes a listener for session events.
	 * @param listener the listener to remove.
	 */
	public synchronized void removeSessionListener(SessionListener listener) {
		listenerList.remove(SessionListener.class, listener);
	}
	
	/**
	 * Send the supplied session event to all registered listeners.
	 * Should be called from implementing methods after a session event has occurred.
	 * @param t the type of event.
	 */
	protected synchronized void fireSessionEvent(SessionEvent.Type t) {
		SessionEvent e = new SessionEvent(this, t);
		SessionListener[] listeners = listenerList.getListeners(SessionListener.class);
		// getListeners returns an array, so a listener added or removed during delivery does not
		// change this round.
		for (SessionListener l : listeners) {
			// Each listener is isolated: one that throws is logged, and the remaining listeners
			// are still notified.
			try {
				l.sessionUpdated(e);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the component from the set of components.
	 * The component is numbered according to order of appearance in input.
	 * @param toBeDeleted is name of the component
	 * @return false if component does not exist, true otherwise
	 */
	public boolean deleteComponent(int toBeDeleted){
		if(null == components){
			return false;
		}
		if(components.getNumOfComponents() < toBeDeleted){
			return false;
		}
		if(!components.removeComponent(toBeDeleted)){
			return false;
		}
		// The event is fired before saved is cleared, so a listener that calls isSaved during
		// notification still sees the old state.
		fireSessionEvent(SessionEvent.Type.COMPONENT_REMOVE);
		saved = false;
		return true;
	}
	
	/**
	 * Saves the new set of components making up a component. If
	 * there were components earlier this new set added.
	 * @param associatedSteps Merged steps + shadow steps
	 * @param stepIndices identifies how the steps are connected to the component.
	 */
	public void addComponent(Vector<MeasurementStep> associatedSteps,
			int[] stepIndices){
		if(null == components){
			components = new MagneticComponents(this);
		}
		// The steps and their indices are added in this order as one component; both are later
		// looked up with the same component index.
		components.addComponent(associatedSteps);
		components.addStepNumbers(stepIndices);
		// As in deleteComponent, listeners are notified before saved becomes false.
		fireSessionEvent(SessionEvent.Type.COMPONENT_ADD_NEW);
		saved = false;
	}
	
	/**
	 * Returns the number of components in this session.
	 */
	public synchronized int getNumOfComponents(){
		if(null == components){
			return 0;
		}
		return components.getNumOfComponents();
	}
	
	/**
	 * Returns the maximal intensity of a component.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getMaxIntensity(int component){
		// This getter and the ones below return 0.0, or null for vectors, when there are no
		// components or the index is negative, instead of throwing.
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculateMaxIntensity(components.getSteps(component));
	}
	
	/**
	 * Returns the minimal intensity of a component.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getMinIntensity(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculateMinIntensity(components.getSteps(component));
	}
	
	/**
	 * Returns the average intensity of a component.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getAvgIntensity(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculateAvgIntensity(components.getSteps(component));
	}
	
	/**
	 * Returns the inclination of a component.
	 * The positive direction is pointing downwards according to
	 * the convention.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getInclination(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		double incl = ComponentCalculation.calculateInclination(components.getSteps(component));
		// An antipolar component reports its inclination with the sign flipped, so 35 becomes -35.
		if (components.getAntipole(component))
			incl *= -1;
		return incl;
	}
	
	/**
	 * Returns the declination of a component.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getDeclination(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		double decl = ComponentCalculation.calculateDeclination(components.getSteps(component));
		if (components.getAntipole(component)) {
			// Antipole turns the declination by 180 degrees and wraps values above 360, so 270
			// becomes 90. Because the test is strictly greater, 180 becomes 360, not 0.
			decl += 180;
			if (decl > 360) {
				decl -= 360;
			}
		}
		return decl;
	}
	
	/**
	 * Returns the Alpha95 from a component.
	 * Components are numbered from the starting with zero.
	 * @param component The specified component
	 */
	public synchronized double getAoE(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculateAoE(components.getSteps(component));
	}
	
	/**
	 * @return the calculated postion of the pole in latitude
	 * 
	 */
	public synchronized double getPoleLat(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		// Unlike the other calculations, the pole position also takes the project.
		return ComponentCalculation.calculatePoleLat(components.getSteps(component), project);
	}
	
	/**
	 * @return the calculated postion of the pole in longitude
	 * 
	 */
	public synchronized double getPoleLong(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculatePoleLong(components.getSteps(component), project);
	}
	
	/**
	 * Returns the start point of a component.
	 * Use for orthogonal representation.
	 * May return null if component does not exist
	 */
	public synchronized Vector3d getStart(int component){
		if(null == components){
			return null;
		}
		if(component < 0){
			return null;
		}
		if(components.getNumOfComponents() < component){
			return null;
		}
		return ComponentCalculation.calculateStart(components.getSteps(component));
	}
	
	/**
	 * Sets whether component normal should be inverted
	 * and the individual step directions flipped to fit this change.
	 * @param isAntipole
	 * @param component
	 */
	public synchronized void setAntipole(boolean isAntipole, int component) {
		components.setAntipole(component, isAntipole);
	}
	
	/**
	 * Returns whether the component is antipolar with respect to the original calculation.
	 * @param component
	 */
	public synchronized boolean getAntipole(int component) {
		return components.getAntipole(component);
	}
	
	/**
	 * Returns the end point of a component. Use for orthogonal representation.
	 * May return null if component does not exist
	 */
	public synchronized Vector3d getEnd(int component){
		if(null == components){
			return null;
		}
		if(component < 0){
			return null;
		}
		if(components.getNumOfComponents() < component){
			return null;
		}
		return ComponentCalculation.calculateEnd(components.getSteps(component));
	}
	
	/**
	 * Returns the start and end points of a component. If the component
	 * contains origo, start is made the larger one in magnitude, end is set
	 * to origo and start is projected onto the component axis.
	 * @return array with two vector3ds, start and end point.
	 */
	public synchronized Vector3d[] getStartAndEndpoints(int component) {
		if (null == components)
			return null;
		
		if (component < 0)
			return null;
		
		if (components.getNumOfComponents() < component)
			return null;
		
		Vector<MeasurementStep> steps = components.getSteps(component);
		Vector3d result[] = new Vector3d[2];
		
		// Get original start/end points
		Vector3d start = ComponentCalculation.calculateStart(steps);
		Vector3d end = ComponentCalculation.calculateEnd(steps);
		
		// If the component contains origo, enforce start and end
		// on the great circle represented by the component
		if (ComponentCalculation.containsOrigo(steps)) {
			Vector3d direction = null, vtemp = null, start_old = null;

			// Make sure start is always larger than end
			if (start.length() <= end.length()) {
				vtemp = start;
				start = end;
				end = vtemp;
			}

			// Unitize component direction
			start_old = new Vector3d(start); // copy of the 'old' start point
			// Example: start (2,0,0) and end (-1,0,0) give axis (3,0,0) and direction (1,0,0).
			// Start is then projected back to (2,0,0), with end at origo.
			start.sub(end);
			end.set(0, 0, 0); // Component center at origo
			direction = new Vector3d(start);
			direction.normalize();

			// Project start point on component axis
			start.set(direction);
			// Only the part of the old start that lies along the axis is kept, so the result sits
			// on the line through origo.
			start.scale(direction.dot(start_old));
		}
		
		// Put onto result vector
		result[0] = start;
		result[1] = end;
		
		return result;
	}
	
	/**
	 * Returns the start point of a componentin 2D where only one coordinate
	 * is below the z-axis.
	 * Use for orthogonal representation.
	 */
	public synchronized Vector2d getStart2D(int component, ComponentCalculation.Axis axis){
		if(null == components){
			return null;
		}
		if(null == axis){
			return null;
		}
		if(component < 0){
			return null;
		}
		if(components.getNumOfComponents() < component){
			return null;
		}
		return ComponentCalculation.calculateStart2D(components.getSteps(component), axis);
	}
	
	/**
	 * Returns the end point of a component in 2D where only one coordinate
	 * is below the z-axis. Use for orthogonal representation.
	 */
	public synchronized Vector2d getEnd2D(int component, ComponentCalculation.Axis axis){
		if(null == components){
			return null;
		}
		if(null == axis){
			return null;
		}
		if(component < 0){
			return null;
		}
		if(components.getNumOfComponents() < component){
			return null;
		}
		return ComponentCalculation.calculateEnd2D(components.getSteps(component), axis);
	}
	
	/**
	 * Returns the length of a component in degrees.
	 */
	public synchronized double getLength(int component){
		if(null == components){
			return 0.0;
		}
		if(component < 0){
			return 0.0;
		}
		if(components.getNumOfComponents() < component){
			return 0.0;
		}
		return ComponentCalculation.calculateLength(components.getSteps(component));
	}
	
	/**
	 * Returns the step numbers associated with a component,
	 * lowest at 0 to be able to find steps in data table.
	 */
	public synchronized int[] getStepNumbers(int component){
		if(null == components){
			return null;
		}
		if(components.getNumOfComponents() < component){
			return null;
		}
		return components.getStepNumbers(component);
	}
	
	/**
	 * Returns a formatted string with the step numbers associated with a component.
	 */
	public synchronized String getStepNumbersString(int component) {
		int steps[] = getStepNumbers(component);
		if (null == steps || steps.length < 1) {
			return "N/A";
		}
		// Stored step numbers start at 0, so 1 is added: indices 2..7 are shown as "3-8". Only the
		// first and last are used, so gaps show up only in getExcludedString.
		return ""+(steps[0]+1)+"-"+(steps[steps.length-1]+1);
		
	}
	
	/**
	 * Returns a vector of indexes for excluded steps.
	 * @return null if, e.g. no steps excluded
	 */
	public synchronized int[] getExcluded(int component){
		if(components==null || components.getNumOfComponents()<component) {
			return null;
		}
		int[] steps = components.getStepNumbers(component);
		int len = steps.length,
			rangeLen = steps[len-1]-steps[0]+1;
		// If there is no gap between the first and last step, the result is null rather than an
		// empty array.
		if(rangeLen-len==0)
		{
			return null;
		}
		int[] excluded = new int[rangeLen-len];
		int j = 0;
		for(int i=1, prev=steps[0];i<len;i++) {
			int step = steps[i];

			if(step != prev+1) {
				for(int s = prev+1; s<step; s++) {
					excluded[j++] = s;
				}
			}
			prev = step;
		}
		return excluded;
	}
	
	/**
	 * Returns the excluded step numbers or rather indexes. 
	 * Contiguous numbers are presented as minus separated range.
	 * Numbers 1-4 and 8-10 will be represented as "1-4,8-10" 
	 */
	public synchronized String getExcludedString(int component){
		int steps[] = getExcluded(component);
		if (null == steps || steps.length < 1) {
			return "N/A";
		}
		String out = "";
		int stepsLen = steps.length;
		int istart = 0;
		
		// get the first element and store it's value in start_val
		// because we'll modify it 'on the go' 
		int icurr = 0;
		// The output is 1-based. Excluded indices {0,1,2,3,7,8,9} become "1-4,8-10", and {0,2,3}
		// become "1,3-4".
		int start_val = steps[icurr];
		
		out = out + (start_val+1);
		
		// take the next element
		icurr++;
		
		while ( istart< stepsLen && icurr < stepsLen) {
			
			// steps[icurr] continues the current run only if it equals the run's first value plus
			// its distance from istart.
			if(steps[icurr] != start_val + (icurr - istart)){
				// the previous interval contains only one element (plain list)
				if((icurr == istart - 1 ) || (istart == icurr - 1)){
					out = out +"," + (steps[icurr]+1);  
					// save values and positions of the element
					start_val = steps[icurr];
					istart = icurr;
				}else {
					//close the previous range and start a new one
					out = out + "-" + (steps[icurr-1]+1); 
					out = out + ","+ (steps[icurr]+1);
					// save values and positions of the element
					start_val = steps[icurr];
					istart = icurr;
				}
			}else if(icurr == stepsLen -1){
					// if we are at last elem of final interval
					out=out+"-"+(steps[icurr]+1);
			}
			icurr++;
		
		}
		return out;
	}
	
	/**
	 * Returns the project this session consists of.
	 */
	public synchronized Project getProject(){
		return project;
	}
	
	/** Get saved state */
	public synchronized boolean isSaved() {
		return saved;
	}
	
	/** Set saved */
	public synchronized void setSaved(boolean saved) {
		this.saved = saved;
	}
	
	/**
	 * Saves the components of a session to a csv table file.
	 * If the file already exists, the rows are appended; otherwise
	 * a heading line is written first.
	 * @param file the file to write to
	 * @return success of saving data
	 */
	public synchronized boolean saveToTable(File file) {
		PrintStream out = null;
		if (null == project || null == file) {
			return false;
		} else {
			if (null == components || components.getNumOfComponents() <= 0){
				return false;
			}
		}
		try {
			// An existing file is appended to and gets no heading, so rows from several sessions
			// collect in one table.
			boolean bAppending = file.exists();
			FileOutputStream fileos = new FileOutputStream(file, bAppending);
			// The encoding is fixed to ISO-8859-1 whatever the platform default is; autoflush is
			// on.
			out = new PrintStream(fileos, true, "ISO-8859-1");
			String SPR = Settings.getCSVfileSeparator();
			double d = 0.0;
			String str = "";

			int[] step_indices;
	
			// Locale.US fixes '.' as the decimal point, and grouping is switched off, so a number
			// never contains a comma or semicolon separator.
			NumberFormat nfTwoDecimal = NumberFormat.getInstance(Locale.US);
			if (nfTwoDecimal instanceof DecimalFormat) {
				((DecimalFormat) nfTwoDecimal).setDecimalSeparatorAlwaysShown(false);
			}
			nfTwoDecimal.setGroupingUsed(false);
			
			// This is cloned before the two-decimal limits are set, so angles get at most one
			// fraction digit and four integer digits: 123.456 prints as "123.5".
			NumberFormat nfAngle = (NumberFormat) nfTwoDecimal.clone();
			nfAngle.setMinimumIntegerDigits(1);
			nfAngle.setMaximumIntegerDigits(4);	
			nfAngle.setMinimumFractionDigits(0);
			nfAngle.setMaximumFractionDigits(1);
			
			nfTwoDecimal.setMaximumFractionDigits(2);//two-decimal format
			nfTwoDecimal.setMinimumFractionDigits(0);
	
			// This is cloned after the two-decimal setting and shows at least one decimal: 3
			// prints "3.0" and 3.456 prints "3.46".
			NumberFormat nfOneTwoDecimal = (NumberFormat) nfTwoDecimal.clone();
			nfOneTwoDecimal.setMinimumFractionDigits(1);
	
			double val = 0.0;
	
			double Kflt=25.13;
			
			if (!bAppending) {
				String headings = "" + "Sample" + "\t"
						+ "Start" + "\t"
						+ "End" + "\t"
						+ "D" + "\t"
						+ "I" + "\t"
						+ "MAD" + "\t"
						+ "Plat" + "\t"
						+ "Plon" + "\t"
						+ "Lat" + "\t"
						+ "Lon" + "\t"
						+ "Rocktype" + "\t" 
						+ "Density" + "\t"
						+ "Q-value" + "\t"
						+ "NRM" + "\t"
						+ "Susc" + "\t"
						+ "Excl" + "\t"
						+ "AP" + "\t"
						+ "Comment";
				// Only the first character of the separator is used in the heading, while data
				// rows use the whole separator string.
				headings = headings.replace('\t', SPR.charAt(0));
				out.println(headings);
			}
			// getNumOfComponents and the other getters lock this session too; the lock is
			// reentrant, so these nested calls from this synchronized method do not block.
			for (int c = 0; c < getNumOfComponents(); c++) {
				////////////////////////////
				//Sample
				out.print(project.getName() + SPR);
			
				///////////////////////////////////////////////////////////////////
				//Start
				val = 0.0;
				//get step number for this component, and convert to starting step value 
				step_indices = components.getStepNumbers(c);
				// Any failure reading the start step leaves the field empty but still writes the
				// separator, so the columns stay aligned.
				try {
					val = project.getStep(step_indices[0]).getStepValue();
					str = nfTwoDecimal.format(val);
					out.print("" + str + SPR);
				} catch (Exception e) {
					//don't print anything
					out.print(SPR);
				}
				
				///////////////////////////////////////////////////////////////////
				//End
				val = 0.0;
				//convert to ending step value
				try {
					// Only an out-of-range index is caught here; any other exception reaches the
					// outer handler and ends the save with false.
					val = project.getStep(step_indices[step_indices.length - 1]).getStepValue();
					str = nfTwoDecimal.format(val);
					out.print("" + str + SPR);
				} catch (java.lang.IndexOutOfBoundsException e) {
					//don't print anything
					out.print(SPR);
				}
				
				///////////////////////////////////////////////////////////////////
				//D
				val = getDeclination(c);
				str = nfAngle.format(val);
				out.print("" + str + SPR);
				
				///////////////////////////////////////////////////////////////////
				//I
				val = getInclination(c);
				str = nfAngle.format(val);
				out.print("" + str + SPR);
				
				///////////////////////////////////////////////////////////////////
				//MAD
				val = getAoE(c);
				str = nfAngle.format(val);
				out.print("" + str + SPR);
				
				///////////////////////////////////////////////////////////////////
				//Plat
				val = getPoleLat(c);
				str = nfAngle.format(val);
				out.print("" + str + SPR);
					
				///////////////////////////////////////////////////////////////////
				//Plon
				val = getPoleLong(c);
				str = nfAngle.format(val);
				out.print("" + str + SPR);
				
				/////////////////////////////////////////////////////////////////////
				//Latitude
				str = project.getProperty("latitude","");
				out.print(str + SPR);
				
				/////////////////////////////////////////////////////////////////////
				//Longitude
				str = project.getProperty("longitude","");
				out.print(str + SPR);
				
				////////////////////////////////////////////////////////////////////
				//Rocktype
				str = project.getProperty("rockType","");
				out.print(str + SPR);
				
				////////////////////////////////////////////////////////////////
				//Density
				if (project.getMass() >= 0 && project.getVolume() > 0) {
					// Mass is in grams and volume in cm³ (NormalizedValue scales them to kg and
					// m³), so the factor turns g/cm³ into kg/m³: 2.7 g over 1 cm³ gives 2700.
					d = project.getMass()/project.getVolume()*1000;
					out.print(nfTwoDecimal.format(d) + SPR); //rounded to two decimal places
				//no density value defined
				} else {
					out.print("NAN.5"+SPR);
				}
				
				///////////////////////////////////////////////////////////////////
				//Q value
				if (project.getStep(0) != null) {
					// Q uses the magnetization of the project's first step, not that of the
					// component.
					Double mag = project.getValue(0, MeasurementValue.MAGNETIZATION);
					//Q needs magnetization and susc to be computed
					if (mag != null && project.getSusceptibility() != null && project.getSusceptibility() > 0) {
						d = (Kflt*mag)/project.getSusceptibility();
						out.print(nfOneTwoDecimal.format(d) + SPR);
					} else {
						out.print("NAN.5"+SPR);
					}
				} else {
					out.print("N/A"+SPR);
				}
				
				///////////////////////////////////////////////////////////////////
				//NRM: average intensity of the component
				val = getAvgIntensity(c);
				out.print(nfTwoDecimal.format(val) + SPR);
					
				///////////////////////////////////////////////////////////////
				//Susceptibility
				if (null != project.getSusceptibility()) {
					out.print(project.getSusceptibility() + SPR);
				} else {
					out.print(SPR);
				}
				
				///////////////////////////////////////////////////////////////
				//Excluded
				out.print(""+ getExcludedString(c) + SPR);
				
				///////////////////////////////////////////////////////////////
				//Antipole
				out.print("" + components.getAntipole(c) + SPR);
				
				////////////////////////////////////////////////////////
				//last column comment
				str = project.getProperty("comment","");
				// All whitespace, including line breaks, becomes a space, and each space then
				// becomes a separator. A multi-word comment therefore spreads over several columns
				// but can never break the row.
				str = str.replaceAll("\\s", " ");
				str = str.replaceAll(" ", SPR);
				out.print(str + SPR);
				out.println("");//end the line
			}
		// saved is set only after every row has been written; on any failure the method returns
		// false and saved is left unchanged. The print stream keeps write errors to itself, so
		// checkError, which also flushes it, is asked for them.
		if (out.checkError()) {
			return false;
		}
		saved = true;
		return true;
		
		} catch (FileNotFoundException e) {
			// If the file cannot be opened for writing, the user is told directly and false is
			// returned.
			JOptionPane.showMessageDialog(null, "Could not open the file\r\n" + file +
				"\r\nfor writing. Check permissions and that no other applications are using the file.",
				"Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally releases the file on success and on every error path.
			if (out!=null) out.close();
		}
	}
}
