/*
 * Lets the user choose DHCP, a static address or no network. enter loads the current settings from
 * NetworkingService into three radio buttons and four text fields. updateFields enables the fields
 * only for static mode. apply builds new settings from the controls, validates the addresses in
 * static mode, sends them to the service and shows the outcome in the form's message line. Each
 * control gets a fixed component name.
 */
package com.ur.view.system.network;

import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;
import com.ur.swing.validation.IpAddressValidator;

import gui.main.setup.SetupForm;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The network settings: DHCP, a static address (address, mask, gateway, DNS server) or no
 * network, applied through the networking service.
 */
public class NetworkingPanel extends CardPanel {

    /**
     * Component names are a key followed by the class's simple name, such as
     * "dhcp.NetworkingPanel".
     */
    public static final String DHCP = "dhcp." + NetworkingPanel.class.getSimpleName();
    public static final String STATIC = "static." + NetworkingPanel.class.getSimpleName();
    public static final String DISABLED = "disabled." + NetworkingPanel.class.getSimpleName();
    public static final String ADDRESS = "address." + NetworkingPanel.class.getSimpleName();
    public static final String MASK = "mask." + NetworkingPanel.class.getSimpleName();
    public static final String GATEWAY = "gateway." + NetworkingPanel.class.getSimpleName();
    public static final String DNS = "dns." + NetworkingPanel.class.getSimpleName();
    public static final String APPLY = "apply." + NetworkingPanel.class.getSimpleName();
    public static final String MESSAGE = "message." + NetworkingPanel.class.getSimpleName();

    private final NetworkingService networkingService;
    /**
     * Created by static helpers when the panel is built, before the constructor body runs, so the
     * constructor only lays them out.
     */
    private final JRadioButton dhcp = radio("Network_dhcp", DHCP);
    private final JRadioButton fixed = radio("Network_static", STATIC);
    private final JRadioButton disabled = radio("Network_disabled", DISABLED);
    private final JTextField address = field(ADDRESS);
    private final JTextField mask = field(MASK);
    private final JTextField gateway = field(GATEWAY);
    private final JTextField dns = field(DNS);
    private final SetupForm form;

    @Inject
    public NetworkingPanel(NetworkingService networkingService, TextResource textResource) {
        this.networkingService = networkingService;
        form = new SetupForm(textResource.setupNetwork(), MESSAGE);
        ButtonGroup modes = new ButtonGroup();
        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // One ButtonGroup allows a single selected mode, and each button refreshes which fields
        // are editable when chosen.
        for (JRadioButton each : new JRadioButton[] {dhcp, fixed, disabled}) {
            modes.add(each);
            modePanel.add(each);
            each.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateFields();
                }
            });
        }
        form.addRow(LanguagePack.getText("Network_mode"), modePanel);
        form.addRow(LanguagePack.getText("Network_address"), address);
        form.addRow(LanguagePack.getText("Network_mask"), mask);
        form.addRow(LanguagePack.getText("Network_gateway"), gateway);
        form.addRow(LanguagePack.getText("Network_dns"), dns);
        JButton apply = new JButton(LanguagePack.getText("Apply"));
        apply.setName(APPLY);
        apply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        form.addButton(apply);
        add(form, BorderLayout.CENTER);
    }

    private static JRadioButton radio(String textKey, String name) {
        JRadioButton result = new JRadioButton(LanguagePack.getText(textKey));
        result.setName(name);
        return result;
    }

    private static JTextField field(String name) {
        // A width of 15 columns.
        JTextField result = new JTextField(15);
        result.setName(name);
        return result;
    }

    @Override
    public void enter(Object argument) {
        // The settings are read again on each entry, so edits that were never applied are dropped.
        NetworkingService.NetworkSettings settings = networkingService.getNetworkSettings();
        // When the mode matches none of the three, no button is selected and apply will treat that
        // as DHCP.
        dhcp.setSelected(settings.mode == NetworkingService.Mode.DHCP);
        fixed.setSelected(settings.mode == NetworkingService.Mode.STATIC);
        disabled.setSelected(settings.mode == NetworkingService.Mode.DISABLED);
        address.setText(settings.address);
        mask.setText(settings.mask);
        gateway.setText(settings.gateway);
        dns.setText(settings.dns);
        updateFields();
        // Clears any message left from an earlier apply.
        form.showMessage("", false);
    }

    private void updateFields() {
        for (JTextField each : new JTextField[] {address, mask, gateway, dns}) {
            // The four fields are editable only while static mode is selected.
            each.setEnabled(fixed.isSelected());
        }
    }

    private void apply() {
        NetworkingService.NetworkSettings settings = new NetworkingService.NetworkSettings();
        // Static or disabled when selected, otherwise DHCP, including when no button is selected.
        settings.mode = fixed.isSelected() ? NetworkingService.Mode.STATIC
                : disabled.isSelected() ? NetworkingService.Mode.DISABLED : NetworkingService.Mode.DHCP;
        // Only static mode validates and sends the address fields; the other modes send settings
        // with them unset.
        if (settings.mode == NetworkingService.Mode.STATIC) {
            IpAddressValidator validator = new IpAddressValidator();
            // Checks each field in order and stops at the first invalid one. The untrimmed text is
            // validated, but the trimmed text is stored.
            for (JTextField each : new JTextField[] {address, mask, gateway, dns}) {
                if (!validator.isValid(each.getText())) {
                    form.showMessage(validator.getErrorMessage(each.getText()), true);
                    return;
                }
            }
            settings.address = address.getText().trim();
            settings.mask = mask.getText().trim();
            settings.gateway = gateway.getText().trim();
            settings.dns = dns.getText().trim();
        }
        boolean applied = networkingService.applyNetworkSettings(settings);
        // The message is shown as an error exactly when the service reports failure.
        form.showMessage(LanguagePack.getText(applied ? "Network_applied" : "System_request_failed"), !applied);
    }
}
