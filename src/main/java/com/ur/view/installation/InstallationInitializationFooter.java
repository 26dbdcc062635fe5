/*
 * Base of the footer panels that show the installation file, the payload and the 3D view state;
 * subclasses only choose which labels to add and in what order. It registers itself as the
 * presenter's view when built and starts and stops the presenter as it joins and leaves a shown
 * component tree. The last payload is kept so every state update can redraw it.
 */
package com.ur.view.installation;

import com.ur.math.Weight;
import com.ur.swing.extensible.FooterExtension;
import com.ur.swing.units.Units;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A footer panel driven by the installation initialization presenter while it is shown.
 */
@SuppressWarnings("serial")
public abstract class InstallationInitializationFooter extends JPanel implements FooterExtension, InstallationInitializationView {
    private final InstallationInitializationPresenter presenter;
    protected final JLabel installationLabel = new JLabel();
    protected final JLabel payloadLabel = new JLabel();
    protected final JLabel view3DLabel = new JLabel();
    /**
     * Null until the presenter sets a payload; until then updateState leaves the payload label
     * alone.
     */
    private PayloadViewModel payload;

    protected InstallationInitializationFooter(InstallationInitializationPresenter presenter) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.presenter = presenter;
        // The labels are field initializers, so they exist already when the presenter receives
        // this view, before any subclass adds them.
        presenter.setView(this);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // enter follows super.addNotify and exit comes before super.removeNotify, so the presenter
        // runs only while the panel is attached.
        presenter.enter();
    }

    @Override
    public void removeNotify() {
        presenter.exit();
        super.removeNotify();
    }

    @Override
    public void updateState(InstallationInitializationPresenter.PresentationState state) {
        view3DLabel.setText(state.isView3DActive() ? "3D view follows the robot" : "");
        // Shown again with each robot state, so a change of the unit system shows at once.
        if (payload != null) {
            setPayload(payload);
        }
    }

    @Override
    public void setInstallationFilename(String installationFilename) {
        installationLabel.setText("Installation: " + installationFilename);
    }

    @Override
    public void setPayload(PayloadViewModel payload) {
        this.payload = payload;
        String text = "Payload: " + format(payload.getInstallationPayload());
        if (payload.isActivePayloadKnown()) {
            text += " (robot: " + format(payload.getActivePayload()) + ")";
        }
        payloadLabel.setText(text);
        // Red when the active payload is known and differs by more than 0.005 kg, e.g. 1.50 kg
        // against 1.52 kg.
        payloadLabel.setForeground(payload.isMismatch() ? Color.RED : Color.BLACK);
    }

    private static String format(Weight weight) {
        // Converts from kg into the unit system in force at the time of the call and appends that
        // system's unit name.
        return Units.convert_from_kg(weight.getValue(Weight.Unit.KG)) + " " + Units.getKgConverter().getUnit();
    }
}
