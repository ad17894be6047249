package dradavia.gui;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import dradavia.Project;
import dradavia.Session;
import dradavia.SessionEvent;
import dradavia.SessionListener;

/**
 * A panel that shows a session and its project, and listens to the session.
 */
public class ProjectComponent extends JPanel implements SessionListener {
	private Session session = null;
	private Project project = null;

	/**
	 * Sets the session this component shows, listens to it, and sets its project.
	 * @param session the session, may be null.
	 */
	public void setSession(Session session) {
		if (this.session != null) {
			this.session.removeSessionListener(this);
		}
		this.session = session;
		if (session != null) {
			session.addSessionListener(this);
		}
		setProject(session == null ? null : session.getProject());
	}

	/**
	 * Returns the session this component shows, or null.
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * Sets the project this component shows.
	 * @param project the project, may be null.
	 */
	public void setProject(Project project) {
		this.project = project;
	}

	/**
	 * Returns the project this component shows, or null.
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * Returns the frame that holds this component, or null.
	 */
	public Frame getParentFrame() {
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
	}

	/**
	 * Called when the session changes; this component does nothing with it.
	 */
	public void sessionUpdated(SessionEvent e) {
	}
}
