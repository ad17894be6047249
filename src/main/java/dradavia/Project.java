package dradavia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * A sample under analysis: its properties and its demagnetization steps, read from a project
 * file. The file is a java.util.Properties file; each step.N key holds
 * "stepValue x y z [volume mass]", with the moment along North, East and Down in Am².
 */
public class Project {
	/**
	 * The ways in which measured values are normalized.
	 */
	public static enum Normalization {
		/** By volume, giving mA/m. */
		VOLUME,
		/** By mass, giving mAm²/kg. */
		MASS
	}

	/**
	 * The kinds of demagnetization projects.
	 */
	public static enum Type {
		/** Alternating field demagnetization. */
		AF,
		/** Gyroremanent alternating field demagnetization. */
		GAF,
		/** Calibration measurements. */
		CALIBRATION,
		/** Thellier palaeointensity experiment. */
		THELLIER,
		/** Thermal demagnetization. */
		THERMAL
	}

	private final String name;
	private final Properties properties = new Properties();
	private final List<MeasurementStep> steps = new ArrayList<MeasurementStep>();
	private final Type type;
	private final Normalization normalization;

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Reads a project from a project file.
	 * @param file the project file.
	 * @throws IOException if the file cannot be read.
	 * @throws IllegalArgumentException if a type, normalization or number is not valid.
	 */
	public Project(File file) throws IOException {
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		name = dot > 0 ? fileName.substring(0, dot) : fileName;
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		type = Type.valueOf(properties.getProperty("type", "AF").trim());
		normalization = Normalization.valueOf(properties.getProperty("normalization", "VOLUME").trim());
		for (int i = 1; properties.getProperty("step." + i) != null; i++) {
			String[] fields = properties.getProperty("step." + i).trim().split("\\s+");
			double[] v = new double[] {0, 0, 0, 0, -1, -1};
			for (int j = 0; j < fields.length && j < v.length; j++) {
				v[j] = Double.parseDouble(fields[j]);
			}
			steps.add(new MeasurementStep(this, v[0], v[1], v[2], v[3], v[4], v[5]));
		}
	}

	/**
	 * Returns the project's name, which is its file name without the extension.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value of a project property, or null if it is not set.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Returns the value of a project property, or def if it is not set.
	 */
	public String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}

	/**
	 * Returns the number of measurement steps.
	 */
	public int getNumberOfSteps() {
		return steps.size();
	}

	/**
	 * Returns a measurement step.
	 * @param index the step's index, starting from 0.
	 * @throws IndexOutOfBoundsException if there is no such step.
	 */
	public MeasurementStep getStep(int index) {
		return steps.get(index);
	}

	/**
	 * Returns the index of a measurement step, or -1 if it is not one of this project's.
	 */
	public int getStepIndex(MeasurementStep step) {
		return steps.indexOf(step);
	}

	/**
	 * Returns a value of a measurement step.
	 * @param index the step's index, starting from 0.
	 * @param value the value to read.
	 */
	public <T> T getValue(int index, MeasurementValue<T> value) {
		return value.getValue(getStep(index));
	}

	/**
	 * Returns the susceptibility, or null if it is not given.
	 */
	public Double getSusceptibility() {
		String s = getProperty("susceptibility");
		return s == null || s.trim().equals("") ? null : Double.valueOf(s.trim());
	}

	/**
	 * Returns the sample's mass in g, or a negative value if it is not given.
	 */
	public double getMass() {
		return getDouble("mass");
	}

	/**
	 * Returns the sample's volume in cm³, or a negative value if it is not given.
	 */
	public double getVolume() {
		return getDouble("volume");
	}

	private double getDouble(String key) {
		String s = getProperty(key);
		return s == null || s.trim().equals("") ? -1 : Double.parseDouble(s.trim());
	}

	/**
	 * Returns how measured values are normalized.
	 */
	public Normalization getNormalization() {
		return normalization;
	}

	/**
	 * Returns the kind of project.
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Adds a listener for project events.
	 * @param listener the listener to add.
	 */
	public synchronized void addProjectListener(ProjectListener listener) {
		listenerList.add(ProjectListener.class, listener);
	}

	/**
	 * Removes a listener for project events.
	 * @param listener the listener to remove.
	 */
	public synchronized void removeProjectListener(ProjectListener listener) {
		listenerList.remove(ProjectListener.class, listener);
	}
}
