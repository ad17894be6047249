package dradavia;

/**
 * A value that can be read from a measurement step, with its caption and unit.
 * @param <T> the type of the value.
 */
public abstract class MeasurementValue<T> {
	/** The length of the magnetic moment, normalized. */
	public static final MeasurementValue<Double> MAGNETIZATION =
		new NormalizedValue("Magnetization", "Intensity of the magnetization") {
			@Override protected Double getValue0(MeasurementStep ms) {
				return Math.sqrt(ms.getX() * ms.getX() + ms.getY() * ms.getY() + ms.getZ() * ms.getZ());
			}
		};

	/** The North component of the moment, normalized. */
	public static final MeasurementValue<Double> ZIDJERVELD_X_NORMALIZED =
		new NormalizedValue("X", "North component of the magnetization") {
			@Override protected Double getValue0(MeasurementStep ms) {
				return ms.getX();
			}
		};

	/** The East component of the moment, normalized. */
	public static final MeasurementValue<Double> ZIDJERVELD_Y_NORMALIZED =
		new NormalizedValue("Y", "East component of the magnetization") {
			@Override protected Double getValue0(MeasurementStep ms) {
				return ms.getY();
			}
		};

	/** The Down component of the moment, normalized. */
	public static final MeasurementValue<Double> ZIDJERVELD_Z_NORMALIZED =
		new NormalizedValue("Z", "Down component of the magnetization") {
			@Override protected Double getValue0(MeasurementStep ms) {
				return ms.getZ();
			}
		};

	private final String caption;

	/**
	 * Creates a new measurement value.
	 * @param caption the caption that describes the value.
	 * @param unit the unit of the value; not kept, as each value gives its own through getUnit.
	 * @param description the description for a help dialog, may be null; this program has none.
	 */
	public MeasurementValue(String caption, String unit, String description) {
		this.caption = caption;
	}

	/**
	 * Returns this value of a measurement step.
	 */
	public abstract T getValue(MeasurementStep ms);

	/**
	 * Returns the caption that describes the value.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Returns the unit of the value in a project.
	 * @param p the project, may be null.
	 */
	public abstract String getUnit(Project p);
}
