/*
 * Status bar panel built on ProjectComponent; its constructor adds one fixed text label.
 */
package dradavia.gui;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class MainStatusBar extends ProjectComponent
{
    private JLabel measurementStatus;
    private JProgressBar measurementProgress;

    private int[] currentSequence;
    private int projectType;

    public MainStatusBar() {
        add(new JLabel("Status bar"));
    }

    private void calculateStatus(String phase, int sequenceStep,
            int currentStep)
    {


    }

    private void setMeasurement(int projectType, int[] sequence)
    {

    }
}
