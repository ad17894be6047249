package dradavia;

import java.util.EventObject;

/**
 * Defines an event that encapsulates changes in magnetic components.
 */
public class MagneticComponentEvent extends EventObject {
	/**
	 * Creates a new magnetic component event.
	 * @param source the object on which the event occurred.
	 */
	public MagneticComponentEvent(Object source) {
		super(source);
	}
}
