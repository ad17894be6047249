package dradavia;

/**
 * One demagnetization step of a project: the step value and the measured magnetic moment.
 */
public class MeasurementStep {
	private final Project project;
	private final double stepValue;
	private final double x;
	private final double y;
	private final double z;
	private final double volume;
	private final double mass;

	/**
	 * Creates a new measurement step.
	 * @param project the project that holds this step.
	 * @param stepValue the field in mT or the temperature in °C; 999 marks the origo step.
	 * @param x the moment along North in Am².
	 * @param y the moment along East in Am².
	 * @param z the moment along Down in Am².
	 * @param volume the step's own volume in cm³, negative when not given.
	 * @param mass the step's own mass in g, negative when not given.
	 */
	MeasurementStep(Project project, double stepValue, double x, double y, double z,
			double volume, double mass) {
		this.project = project;
		this.stepValue = stepValue;
		this.x = x;
		this.y = y;
		this.z = z;
		this.volume = volume;
		this.mass = mass;
	}

	/**
	 * Returns the project that holds this step.
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * Returns the step value, the field in mT or the temperature in °C.
	 */
	public double getStepValue() {
		return stepValue;
	}

	/**
	 * Returns the moment along North in Am².
	 */
	public double getX() {
		return x;
	}

	/**
	 * Returns the moment along East in Am².
	 */
	public double getY() {
		return y;
	}

	/**
	 * Returns the moment along Down in Am².
	 */
	public double getZ() {
		return z;
	}

	/**
	 * Returns the step's own volume in cm³, or a negative value if it is not given.
	 */
	public double getVolume() {
		return volume;
	}

	/**
	 * Returns the step's own mass in g, or a negative value if it is not given.
	 */
	public double getMass() {
		return mass;
	}
}
