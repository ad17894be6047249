package dradavia;

/**
 * Class representing a measurement value normalized by volume
 * or mass in compliance with project normalization value.
 */
abstract class NormalizedValue extends MeasurementValue<Double> {
	
	/**
	 * Creates a new abstract normalized measurement value.
	 * @param caption the caption that describes the value.
	 * @param description the description in help dialog, may be null.
	 */
	public NormalizedValue(String caption, String description) {
		// The unit passed up is empty on purpose, because getUnit is overridden to follow the
		// project's normalization setting.
		super(caption, "", description); //we handle the unit in getUnit(), see below
	}
	
	/**
	 * Returns the measurement value, irrespective of possible normalization.
	 */
	protected abstract Double getValue0(MeasurementStep ms);
	
	/**
	 * Final, so every subclass result passes through normalize; subclasses supply only the raw
	 * value through getValue0.
	 */
	@Override public final Double getValue(MeasurementStep ms) {
		return normalize(ms, getValue0(ms));
	}	
	@Override public String getUnit(Project p) {
		if (p == null)
			return "mA/m";
		if (p.getNormalization() == Project.Normalization.VOLUME)
			return "mA/m";
		else if (p.getNormalization() == Project.Normalization.MASS)
			return "mAm\u00B2/kg";
		else {
			assert(false);
			return "";
		}
	}
	
	/**
	 * Normalizes a value by volume or mass and returns the normalized
	 * value in mA/m (or mAm²/kg).
	 * If normalization is unable to complete (because of, e.g., missing volume
	 * and mass) the value is returned unchanged.
	 */
	private static Double normalize(MeasurementStep ms, Double value) {
		Project p = ms.getProject();
		if (p == null)
			return null;
		double normalizer;
		if (p.getNormalization() == Project.Normalization.VOLUME) {
			normalizer = ms.getVolume();
			if (normalizer < 0)
				normalizer = p.getVolume(); //get eventual project-wide volume or nothing
			normalizer = normalizer / 1e6; //turn into m3
		} else if (p.getNormalization() == Project.Normalization.MASS) {
			normalizer = ms.getMass();
			if (normalizer < 0)
				normalizer = p.getMass(); //get eventual project-wide mass or nothing
			normalizer = normalizer / 1e3; //turn into kg
		} else {
			assert(false);
			return null;
		}
		// When neither the step nor the project has a positive volume or mass, the value comes
		// back as getValue0 returned it, without normalization.
		if (normalizer <= 0) //nothing to normalize by
			return value;
		if (value == null)
			return null;
		// Example: 0.001 Am² over a volume of 10 cm³ gives a normalizer of 1e-5 m³ and a result of
		// 1e5 mA/m.
		return (value*1e3)/normalizer; //the 1e3 is to turn A into mA
	}
}
