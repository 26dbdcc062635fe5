/*
 * Four slots each hold one measurement: the pose and joint angles confirmed on the move tab, plus
 * the tool wrench read from HMC at that moment. After each stored measurement, an estimate is
 * attempted; it reaches HMC only once all four slots are filled. OK is enabled only while `result`
 * holds a successful estimate. Entering with a Callback resets everything, while entering with any
 * other argument keeps the state and only refreshes the buttons and label.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.MoveTab;
import com.ur.swing.CardPanel;
import com.ur.swing.units.Units;
import com.ur.view.hmc.HMC;
import com.ur.view.hmc.PayloadEstimationResult;
import com.ur.view.hmc.Wrench;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Vector3d;

/**
 * Estimates the tool payload: in each of four robot poses, taken on the move tab, the force and
 * torque at the tool is measured; the controller then estimates the mass and centre of gravity
 * from the measurements, and OK hands them to the Callback the screen was entered with.
 */
public class PayloadEstimationWizardPanelWrapper extends CardPanel {

    public interface Callback {
        /**
         * @param payload in kg
         * @param cog in metres from the tool flange
         */
        void onOk(double payload, Vector3d cog);

        void onCancel();
    }

    /**
     * Sets the number of slots, measure buttons and grid rows; `estimate` needs every slot filled.
     */
    static final int MEASUREMENTS = 4;

    private final PayloadEstimationMeasurement[] measurements = new PayloadEstimationMeasurement[MEASUREMENTS];
    private final JButton[] measureButtons = new JButton[MEASUREMENTS];
    private final JButton okButton;
    private final JLabel resultLabel = new JLabel();
    /**
     * Set only when the screen is entered with a Callback; OK and Cancel clear it.
     */
    private Callback callback;
    /**
     * Null until all slots are filled and HMC reports a successful estimate; it is cleared again
     * whenever a new measurement is stored.
     */
    private PayloadEstimationResult result;

    @Inject
    public PayloadEstimationWizardPanelWrapper() {
        add(new JLabel("<html>" + LanguagePack.getText("Move the robot to four different poses and measure in each; the poses should turn the tool in clearly different directions") + "</html>"), BorderLayout.NORTH);
        // One row per pose plus one for the result label.
        JPanel measurePanel = new JPanel(new GridLayout(MEASUREMENTS + 1, 1, 5, 5));
        for (int i = 0; i < MEASUREMENTS; i++) {
            final int index = i;
            measureButtons[i] = new JButton();
            measureButtons[i].setName("MEASURE" + i + ".PayloadEstimation");
            measureButtons[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    measure(index);
                }
            });
            measurePanel.add(measureButtons[i]);
        }
        measurePanel.add(resultLabel);
        add(measurePanel, BorderLayout.CENTER);
        okButton = new JButton(LanguagePack.getTextResource().OK());
        okButton.setName("OK.PayloadEstimation");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The callback is taken and cleared before navigating back, so a second click
                // finds null and calls nothing. It is invoked after leaving the screen. `result`
                // is non-null here because OK is enabled only then.
                Callback done = callback;
                callback = null;
                navigateBack();
                if (done != null) {
                    done.onOk(result.getPayload(), result.getCog());
                }
            }
        });
        JButton cancel = new JButton(LanguagePack.getTextResource().Cancel());
        cancel.setName("CANCEL.PayloadEstimation");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Callback done = callback;
                callback = null;
                navigateBack();
                if (done != null) {
                    done.onCancel();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Entered with a Callback the estimation starts over; entered back from the move tab it keeps
     * its measurements.
     */
    @Override
    public void enter(Object argument) {
        if (argument instanceof Callback) {
            callback = (Callback) argument;
            // Empties every slot so none of the earlier measurements count toward the new
            // estimate.
            java.util.Arrays.fill(measurements, null);
            result = null;
        }
        // Runs for every entry, including returns from the move tab, to redraw the button texts
        // and the result.
        update();
    }

    private void measure(final int index) {
        stackCurrentCardAndSwitchTo(MoveTab.class, new MoveTab.Callback() {
            @Override
            public void onOk(Pose6d pose, JointPositionVector jointAngles, Pose6d target) {
                // The wrench is read when the move tab's OK arrives. A null wrench stores nothing,
                // and an earlier measurement in that slot is kept.
                Wrench wrench = new HMC().getTCPForce(false);
                if (wrench != null) {
                    measurements[index] = new PayloadEstimationMeasurement(pose, jointAngles, wrench);
                    // Measuring a slot again replaces it and re-estimates.
                    estimate();
                }
                update();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void estimate() {
        // Cleared first, so an incomplete set or a failed estimate leaves OK disabled.
        result = null;
        Pose6d[] poses = new Pose6d[MEASUREMENTS];
        Wrench[] wrenches = new Wrench[MEASUREMENTS];
        for (int i = 0; i < MEASUREMENTS; i++) {
            if (measurements[i] == null) {
                // Stops at the first empty slot, so HMC is only asked once all four are filled.
                return;
            }
            poses[i] = measurements[i].getPose();
            wrenches[i] = measurements[i].getWrench();
        }
        PayloadEstimationResult estimated = new HMC().estimatePayload(poses, wrenches);
        // A null result, or one not marked as estimated, leaves `result` null, and `update` then
        // shows the could-not-estimate text.
        if (estimated != null && estimated.isEstimated()) {
            result = estimated;
        }
    }

    private void update() {
        for (int i = 0; i < MEASUREMENTS; i++) {
            // A filled slot shows a check mark; an empty one asks to be measured.
            measureButtons[i].setText(LanguagePack.getText("Pose") + " " + (i + 1) + (measurements[i] == null ? ": " + LanguagePack.getText("measure") : ": \u2713"));
        }
        okButton.setEnabled(result != null);
        if (result != null) {
            // Payload and each CoG component are shown in the current weight and length units.
            resultLabel.setText(LanguagePack.getTextResource().Payload() + ": " + Units.convert_from_kg(result.getPayload()) + " "
                    + Units.getKgConverter().getUnit() + ", CoG: " + Units.convert_from_m(result.getCog().x) + ", "
                    + Units.convert_from_m(result.getCog().y) + ", " + Units.convert_from_m(result.getCog().z) + " " + Units.getMetersConverter().getUnit());
        } else {
            // All slots filled with no result means the estimate failed, so the message is shown;
            // with slots still empty, the label is blanked.
            boolean all = true;
            for (PayloadEstimationMeasurement each : measurements) {
                all &= each != null;
            }
            resultLabel.setText(all ? LanguagePack.getText("The payload could not be estimated from these poses") : "");
        }
    }
}
