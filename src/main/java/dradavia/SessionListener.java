package dradavia;

import java.util.EventListener;

/**
 * An interface that defines a listener for session events.
 *
 */
public interface SessionListener extends EventListener {
	/**
	 * Called when a session changes state.
	 * @param e the session event that induced this notification.
	 */
	public void sessionUpdated(SessionEvent e);
}
