package dradavia;

import java.util.EventObject;

/**
 * Defines an event that encapsulates changes in a measurement.
 */
public class MeasurementEvent extends EventObject {
	/**
	 * Creates a new measurement event.
	 * @param source the object on which the event occurred.
	 */
	public MeasurementEvent(Object source) {
		super(source);
	}
}
