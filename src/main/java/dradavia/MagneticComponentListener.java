/*
 * Callback interface that receives a MagneticComponentEvent when components are updated.
 */
package dradavia;

import java.util.EventListener;

public interface MagneticComponentListener extends EventListener {

    public void componentsUpdated(MagneticComponentEvent e);

}
