package dradavia;

import java.util.EventObject;

/**
 * Defines an event that encapsulates changes in a Session.
 *
 */
public class SessionEvent extends EventObject {
	/**
	 * The kinds of session events.
	 */
	public static enum Type {
		/** Fired when session's project data has changed. */
		DATA_CHANGE,
		/** Fired when session component has been removed.*/
		COMPONENT_REMOVE,
		/** fired when a new component has been appended to session.*/
		COMPONENT_ADD_NEW
	}
	
	private Session session;
	private Type type;
	
	/**
	 * Creates a new session event.
	 * @param s the session involved.
	 * @param t the type of event.
	 */
	public SessionEvent(Session s, Type t) {
		// The session is also the event source, so getSource and getSession return the same
		// object.
		super(s);
		if (s == null) {
			throw new NullPointerException();
		}
		// Rejecting a null type guarantees that getType is never null for listeners.
		if (t == null) {
			throw new NullPointerException();
		}
		this.session = s;
		this.type = t;
	}
	
	/**
	 * Returns the session involved in this event.
	 */
	public Session getSession() {
		return session;
	}
	
	/**
	 * Returns the type of event.
	 */
	public Type getType() {
		return type;
	}
}
