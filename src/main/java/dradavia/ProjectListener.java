package dradavia;

import java.util.EventListener;

/**
 * An interface that defines a listener for project events.
 *
 */
public interface ProjectListener extends EventListener {
	/**
	 * Called when a project changes state.
	 * @param e the project event that induced this notification.
	 */
	public void projectUpdated(ProjectEvent e);
}
