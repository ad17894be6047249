package dradavia;

import java.util.EventObject;

/**
 * Defines an event that encapsulates changes in a Project.
 *
 */
public class ProjectEvent extends EventObject {
	/**
	 * The kinds of project events.
	 */
	public static enum Type {
		/** Fired when a project object's state has changed, like selection, name, etc. */
		STATE_CHANGED,
		/** Fired when a project object's data has been modified,
		 * for instance if the measurements has been altered. */
		DATA_CHANGED,
		/** fired when the project has been saved to file. */
		FILE_SAVED
	}
	
	private Project p;
	private Type t;
	
	/**
	 * Creates a new project event.
	 * @param p the project involved.
	 * @param t the type of event.
	 */
	public ProjectEvent(Project p, Type t) {
		// The project is also the event source, so getSource and getProject return the same
		// object.
		super(p);
		if (p == null) {
			throw new NullPointerException();
		}
		// A null type is rejected, so getType never returns null and listeners can switch on it
		// without a check.
		if (t == null) {
			throw new NullPointerException();
		}
		this.p = p;
		this.t = t;
	}
	
	/**
	 * Returns the project involved in this event.
	 */
	public Project getProject() {
		return p;
	}
	
	/**
	 * Returns the type of event.
	 */
	public Type getType() {
		return t;
	}
}
