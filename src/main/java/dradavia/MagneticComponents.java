/*
 * Holds, for the Session passed in, a list of demagnetization components: each component's
 * measurement steps, an optional step-number array and an antipole flag, all addressed by the same
 * component index. Steps come in through addComponent and step numbers separately through
 * addStepNumbers, so those two lists can differ in length. The antipole list is padded on demand
 * to match the steps list. Public methods are synchronized on the instance, so the three parallel
 * lists change together under one lock.
 */
package dradavia;

import java.util.Vector;

public class MagneticComponents {
	private Session session = null;

	private Vector<Vector<MeasurementStep>> steps = null;
	/**
	 * Indexed by component like steps, but filled only through addStepNumbers, so it may hold
	 * fewer entries than steps.
	 */
	private Vector<int[]> stepNumbers = null;

	private Vector<Boolean> componentIsAntipole = null;

	public MagneticComponents(Session session) {
		this.session = session;
		steps = new Vector<Vector<MeasurementStep>>();
		stepNumbers = new Vector<int[]>();

		componentIsAntipole = new Vector<Boolean>();
	}

	public synchronized boolean addComponent(Vector<MeasurementStep> steps) {
		if (null == steps) {
			return false;
		}
		this.steps.add(steps);
		return true;
	}

	public synchronized boolean addStepNumbers(int[] stepnumbers) {
		if (null == stepNumbers) {
			return false;
		}
		stepNumbers.add(stepnumbers);
		return true;
	}

	public synchronized boolean removeComponent(int component) {
		if (null == steps || component < 0 || component >= steps.size()) {
			return false;
		}

		steps.remove(component);

		// stepNumbers and componentIsAntipole may be shorter than steps, so each is trimmed only
		// when it holds this index.
		if (component < stepNumbers.size()) {
			stepNumbers.remove(component);
		}
		if (component < componentIsAntipole.size()) {
			componentIsAntipole.remove(component);
		}

		return true;
	}

	public synchronized Vector<MeasurementStep> getSteps(int component) {
		if (null == steps || component < 0 || component >= steps.size()) {
			return null;
		}

		return steps.get(component);
	}

	public synchronized int[] getStepNumbers(int component) {
		if (null == stepNumbers || component < 0
				|| component >= stepNumbers.size()) {
			return null;
		}

		return stepNumbers.get(component);
	}

	public synchronized int getNumOfComponents() {
		if (null == steps) {
			return 0;
		}

		return steps.size();
	}

	public synchronized void setAntipole(int component, boolean isAntipole) {
		if (null == steps || component < 0 || component >= steps.size()) {
			return;
		}

		// Growing with setSize pads new slots with null, which keeps the index written below in
		// range; getAntipole later reads those nulls back as false.
		if (componentIsAntipole.size() < steps.size()) {
			componentIsAntipole.setSize(steps.size());
		}

		componentIsAntipole.set(component, isAntipole);
		return;
	}

	public synchronized Boolean getAntipole(int component) {
		if (null == steps || component < 0 || component >= steps.size()) {
			// An out-of-range index gives false rather than null, so callers can unbox the result
			// directly.
			return false;
		}

		if (componentIsAntipole.size() < steps.size()) {
			componentIsAntipole.setSize(steps.size());
		}
		
		// Slots padded by setSize hold null; such a slot is stored as false so later reads find a
		// real value.
		if (null == componentIsAntipole.get(component)) {
			componentIsAntipole.set(component, false);
			return false;
		}
		
		return componentIsAntipole.get(component);
	}
}
