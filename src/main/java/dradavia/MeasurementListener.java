/*
 * Callback interface that receives a MeasurementEvent when a measurement is updated.
 */
package dradavia;

import java.util.EventListener;

public interface MeasurementListener extends EventListener {

    void measurementUpdated(MeasurementEvent e);
    
}
