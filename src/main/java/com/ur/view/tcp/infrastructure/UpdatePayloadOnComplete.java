/*
 * Applies a payload mass and an optional centre of gravity typed into text fields. It sends them
 * to the controller and, in one mode, also stores them in the installation's TCP settings. A
 * button press reaches actionPerformed, which calls requestApply. requestApply parses and
 * validates the payload field, converts it through the kilogram converter and builds the centre of
 * gravity with getNewCOG. It then sends both values and refreshes the tab. Two factories pick the
 * mode: one updates the installation, and the other has no tab, no lookup service and no
 * centre-of-gravity controls.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.swing.CompletedListener;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.tcp.externalapi.PayloadValidationStrategy;

import gui.installation.RobotInstallationLookupService;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Provider;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.vecmath.Vector3d;

public final class UpdatePayloadOnComplete implements CompletedListener, ActionListener {
    /**
     * Shared by all instances; converts each displayed centre-of-gravity coordinate with convertTo
     * before it is used.
     */
    private static final UnitsConverter coordinateConverter = Units.getMetersConverter();
    private final TCPConfigurationTab tcpPositionTab;
    private final JTextField payloadTextField;
    /**
     * True only when built by createUpdatePayloadOnComplete; decides whether requestApply writes
     * the payload and centre of gravity into the installation's TCP settings.
     */
    private final boolean updateInstallation;
    private final Provider<PayloadValidationStrategy> payloadValidationStrategyProvider;
    private final RobotInstallationLookupService installationLookupService;
    private final AbstractButton cogButton;
    /**
     * Read as x, y and z in that order; any count other than three makes getNewCOG return null.
     */
    private final JTextField[] cogFields;
    private final UnitsConverter payloadConverter;

    private UpdatePayloadOnComplete(TCPConfigurationTab tcpPositionTab, JTextField payloadTextField,
                                    Provider<PayloadValidationStrategy> payloadValidationStrategyProvider, boolean updateInstallation,
                                    RobotInstallationLookupService installationLookupService, AbstractButton cogButton, JTextField... cogFields) {
        this.tcpPositionTab = tcpPositionTab;
        this.payloadTextField = payloadTextField;
        this.payloadValidationStrategyProvider = payloadValidationStrategyProvider;
        this.installationLookupService = installationLookupService;
        this.updateInstallation = updateInstallation;
        this.cogButton = cogButton;
        this.cogFields = cogFields;
        payloadConverter = Units.getKgConverter();
    }

    @Override
    public void requestApply() {
        // Text that fails to parse becomes -1, so the check below skips validation and sending;
        // "abc" or "-1" sends nothing, while "-0.5" (greater than -1) still goes to the validator.
        double unConvertedPayloadValue = PrimitiveUtils.parseDouble(payloadTextField.getText(), -1d);
        if (unConvertedPayloadValue > -1) {
            // A strategy is fetched from the provider on every apply rather than kept in a field.
            ValidationStrategy validator = payloadValidationStrategyProvider.get();
            // The validator judges the raw text, not the already parsed number.
            if (validator.isValid(payloadTextField.getText())) {
                double payload = payloadConverter.convertTo(unConvertedPayloadValue);
                // May be null when there is no selected centre-of-gravity button, and that null is
                // then both stored in the settings and passed to the controller.
                Vector3d newCOG = getNewCOG();
                if (updateInstallation) {
                    TCPSettings settings = installationLookupService.getTCPSettings();
                    settings.setToolPayload(payload);
                    settings.setCenterOfGravity(newCOG);
                }
                ControllerSocketSender.sendSetToolPayload(payload, newCOG);
                // Reached only after a successful send, so a white field means the shown value was
                // applied.
                payloadTextField.setBackground(Color.white);
            } else {
                // Invalid text shows the strategy's message against the field; nothing is stored
                // or sent.
                DisplayMessageFactory.error(payloadTextField, validator.getErrorMessage(payloadTextField.getText()));
            }
        }
        // Runs whether or not a payload was applied, so the tab always redraws from the current
        // settings; the tab is null in the mode without installation update.
        if (tcpPositionTab != null) {
            tcpPositionTab.updateComponents();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        requestApply();
    }

    /**
     * Nothing to undo, since values are only sent or stored inside requestApply.
     */
    public void requestCancel() {
    }

    /**
     * Returns null unless the button exists and is selected and exactly three fields are present;
     * otherwise each axis is its field's converted value, or the stored coordinate when that field
     * fails to parse, with a zero vector standing in when no centre of gravity is stored; fields
     * "10", "abc", "5" over a stored (0.1, 0.2, 0.3) give (converted 10, 0.2, converted 5).
     */
    private Vector3d getNewCOG() {
        if (cogButton != null && cogButton.isSelected() && cogFields != null && cogFields.length == 3) {
            TCPSettings settings = installationLookupService.getTCPSettings();
            Vector3d settingsCOG = settings.getCenterOfGravity();
            if (settingsCOG == null) {
                settingsCOG = new Vector3d();
            }
            // A field that fails to parse keeps the stored coordinate, which is already in metres.
            return new Vector3d(
                    translate(cogFields[0].getText(), settingsCOG.getX()),
                    translate(cogFields[1].getText(), settingsCOG.getY()),
                    translate(cogFields[2].getText(), settingsCOG.getZ()));
        }
        return null;
    }

    /**
     * NaN marks unparseable text, letting the default pass through without conversion while parsed
     * values go through the shared converter.
     */
    private double translate(String toParse, double defaultValue) {
        double shown = PrimitiveUtils.parseDouble(toParse, Double.NaN);
        return Double.isNaN(shown) ? defaultValue : coordinateConverter.convertTo(shown);
    }

    public static UpdatePayloadOnComplete createUpdatePayloadOnComplete(TCPConfigurationTab tcpPositionTab,
                                                                        Provider<PayloadValidationStrategy> payloadValidationStrategyProvider,
                                                                        JTextField payloadTextField, RobotInstallationLookupService installationLookupService,
                                                                        AbstractButton cogButton, JTextField... cogFields) {
        // Passes true so every successful apply also writes into the installation's TCP settings.
        return new UpdatePayloadOnComplete(tcpPositionTab, payloadTextField, payloadValidationStrategyProvider, true, installationLookupService, cogButton, cogFields);
    }

    public static UpdatePayloadOnComplete createUpdatePayloadOnCompleteWithoutInstallationUpdate(JTextField payloadTextField,
                                                                        Provider<PayloadValidationStrategy> payloadValidationStrategyProvider) {
        // With no cogFields given, the varargs array is empty rather than null; getNewCOG stops at
        // the null button, so the null lookup service is never touched and only the payload is
        // sent.
        return new UpdatePayloadOnComplete(null, payloadTextField, payloadValidationStrategyProvider, false, null, null);
    }

}
