/*
 * Collects measurement steps, can be cleared, and reports its measurement count.
 */
package dradavia.gui;

import dradavia.MeasurementStep;

public interface Plot {
    public void add( MeasurementStep mms);
    public void reset();
    public int getNumMeasurements();
}
