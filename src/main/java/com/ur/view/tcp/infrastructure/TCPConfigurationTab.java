/*
 * Abstract Swing card panel for editing the installation's tool center points (TCPs). It lists the
 * TCPs from the installation's TCP settings in a combo box and shows the selected one's position
 * and rotation offset. It also shows the shared tool payload and center of gravity. The
 * constructor relies on the subclass's initComponents to create every widget field, then wires
 * those widgets to listeners and help IDs. Teaching begins when a teach button records the combo
 * box's selected TCP in tcpBeingTaught and activates a teach panel. While any panel in teachPanels
 * is active, the settings widgets are disabled and the card layout shows that panel. The panel
 * later writes its result back through setPositionOffset or setOrientationOffset. updateComponents
 * is the single refresh point that the actions call after changing state.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.Pose6d;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.CompletedListener;
import com.ur.swing.URFontFactory;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.tcp.externalapi.PayloadValidationStrategy;

import gui.installation.RobotInstallationLookupService;
import gui.swing.renderers.TCPRenderingStrategy;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.vecmath.Vector3d;

public abstract class TCPConfigurationTab extends CardPanel {

    /**
     * Component names used with setName so each widget can be found by name; each gets the class's
     * simple name as a suffix, so this one is "TEACH_POSITION.TCPConfigurationTab".
     */
    public final static String TEACH_POSITION = "TEACH_POSITION.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String TEACH_ORIENTATION = "TEACH_ORIENTATION.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String ADD_TCP = "ADD_TCP.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String REMOVE_TCP = "REMOVE_TCP.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String APPLY_SELECTED_TCP = "APPLY_SELECTED_TCP.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String AVAILABLE_TCPS = "AVAILABLE_TCPS.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String SHOW_TCP_CONFIGURATION_ACTION = "showTCPConfigurationAction.".concat(TCPConfigurationTab.class.getSimpleName());

    public final static String X_AXIS = "X_AXIS.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String Y_AXIS = "Y_AXIS.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String Z_AXIS = "Z_AXIS.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String ROTATION_X = "ROTATION_X.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String ROTATION_Y = "ROTATION_Y.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String ROTATION_Z = "ROTATION_Z.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String TOOL_PAYLOAD = "TOOL_PAYLOAD.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String COG_X = "COG_X.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String COG_Y = "COG_Y.".concat(TCPConfigurationTab.class.getSimpleName());
    public final static String COG_Z = "COG_Z.".concat(TCPConfigurationTab.class.getSimpleName());

    /**
     * UI card name that is displayed instead of the teach TCP view.
     */
    protected static final String ILLUSTRATION_CARD = "illustration";

    /**
     * Pose and center-of-gravity values are held in meters; convertFrom turns them into the text
     * shown in the fields.
     */
    protected static final UnitsConverter COORDINATE_CONVERTER = Units.getMetersConverter();
    /**
     * Rotations get exactly four decimals and at least one integer digit, with English symbols so
     * the separator is always '.', whatever the default locale; 3.14159265 becomes "3.1416" and 0
     * becomes "0.0000".
     */
    private static final NumberFormat ROTATION_FORMATTER = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.ENGLISH));

    protected final RobotInstallationLookupService installationLookupService;
    protected final TextResource textResource;
    protected Provider<PayloadValidationStrategy> payloadValidationStrategyProvider;

    /**
     * A reference to the TCP being taught.
     */
    private TCP tcpBeingTaught;
    protected final ViewContext viewContext;

    protected final TCPNumberFieldBinder numberFieldBinder;

    /**
     * Container that holds the teach TCP panels that has teach TCP state.
     */
    protected Collection<TCPTeachPanelBase> teachPanels = new HashSet<>();

    /**
     * The order matters: initComponents must create the widgets before bindComponents configures
     * them, and initHelpIds needs them too.
     */
    @Inject
    public TCPConfigurationTab(RobotInstallationLookupService installationLookupService,
            Provider<PayloadValidationStrategy> payloadValidationStrategyProvider, 
            ViewContext viewContext, TCPNumberFieldBinder numberFieldBinder) {
        this.installationLookupService = installationLookupService;
        // The text resource is taken from the view context, so the context must be non-null before
        // any of the later steps run.
        this.textResource = viewContext.getTextResource(TextResource.class);
        this.payloadValidationStrategyProvider = payloadValidationStrategyProvider;
        this.viewContext = viewContext;
        this.numberFieldBinder = numberFieldBinder;
        // initComponents runs inside this constructor, before any subclass field initializers, so
        // it must create every protected widget field that the next two calls read.
        initComponents();
        bindComponents(viewContext.getFontFactory());
        initHelpIds();
    }

    /**
     * Bind the components in the screen to actions, formatting, listeners, names. etc.
     */
    protected void bindComponents(URFontFactory fontFactory) {

        title.setText(HTML.html(HTML.centerText(HTML.h1(textResource.installationSetupTcp()))));
        // One listener is shared by the six pose fields and is given the combo box so it can find
        // which TCP the edited values belong to.
        final CompletedListener listener = new UpdatePoseOnComplete(this, installationLookupService, tcpToEdit, xAxis, yAxis, zAxis, rotationX, rotationY, rotationZ);
        tcpHeader.setText(textResource.AvailableTCPs() + ":");

        // Adapts the completion listener to ActionListener so the binder can trigger an apply from
        // any pose field.
        ActionListener applyRequest = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                listener.requestApply();
            }
        };

        // 0.5 is passed as the binder's max argument for each position axis; the center-of-gravity
        // axes below use the same value.
        numberFieldBinder.bindAxis(xAxis, applyRequest, (1d / 2d), X_AXIS);
        numberFieldBinder.bindAxis(yAxis, applyRequest, (1d / 2d), Y_AXIS);
        numberFieldBinder.bindAxis(zAxis, applyRequest, (1d / 2d), Z_AXIS);

        // Rotation fields are bound without a max value, unlike the axes.
        numberFieldBinder.bindRotation(rotationX, applyRequest, ROTATION_X);
        numberFieldBinder.bindRotation(rotationY, applyRequest, ROTATION_Y);
        numberFieldBinder.bindRotation(rotationZ, applyRequest, ROTATION_Z);

        tcpToEdit.setName(AVAILABLE_TCPS);

        // The model is filled from an array copy of the current TCP list, so later additions and
        // removals must update both the settings and this model, as the New and Remove actions do;
        // enter rebuilds it from scratch.
        tcpToEdit.setModel(new DefaultComboBoxModel(installationLookupService.getTCPSettings().getAllTCPs().toArray()));
        tcpToEdit.setSelectedItem(installationLookupService.getTCPSettings().getSelectedTCP());

        // The rendering strategy reads the installation service, so items can be drawn using the
        // current settings rather than only the item itself.
        ComboBoxRenderer.bindRenderer(tcpToEdit, new TCPRenderingStrategy(installationLookupService, true));

        // This fires on every selection change, including the setSelectedItem calls made by the
        // New, Remove and enter code, so the pose fields always follow the selected item.
        tcpToEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // When the user changes the selected TCP, we update the pose
                // in the text fields.
                TCPConfigurationTab.this.updatePoseInTextFields();
            }
        });

        teachPosition.setName(TEACH_POSITION);
        teachPosition.setIcon(ImageResource.wizardIcon());
        teachPosition.setText(textResource.Position());

        teachOrientation.setName(TEACH_ORIENTATION);
        teachOrientation.setIcon(ImageResource.wizardIcon());
        teachOrientation.setText(textResource.Orientation());
        
        addTCP.setName(ADD_TCP);
        addTCP.setText(textResource.New());
        addTCP.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Add a new TCP to the TCPSettings
                TCP newTCP = installationLookupService.getTCPSettings().addNewTCP();

                // add the TCP to the list (this is the UI list of TCPs, not the installation state object)
                ((MutableComboBoxModel) tcpToEdit.getModel()).addElement(newTCP);
                // Selecting the new item fires the selection listener, and updateComponents then
                // refreshes the enabled state, including Remove now that there are at least two
                // items.
                tcpToEdit.setSelectedItem(newTCP);
                updateComponents();
            }
        });

        removeTCP.setName(REMOVE_TCP);
        removeTCP.setText(textResource.Remove());
        removeTCP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The removed TCP is always the one currently selected in the combo box.
                final TCP tcp = (TCP) tcpToEdit.getSelectedItem();

                final MutableComboBoxModel model = (MutableComboBoxModel) tcpToEdit.getModel();

                //remove TCP from the backing TCPSettings
                TCPSettings tcpSettings = installationLookupService.getTCPSettings();
                // Identity is checked before removal, because afterwards the settings may report a
                // different selected TCP.
                boolean setActive = tcp == tcpSettings.getSelectedTCP();
                tcpSettings.removeTCP(tcp);

                //remove TCP from the UI list, and select the default TCP if the removed one was it.
                model.removeElement(tcp);
                // DefaultComboBoxModel already moves the selection to a neighbouring item when the
                // selected element is removed; this only overrides it with the settings' new
                // choice when the removed TCP was the settings' selected one.
                if (setActive) {
                    model.setSelectedItem(tcpSettings.getSelectedTCP());
                }
                updateComponents();
            }
        });

        applySelectedTCP.setName(APPLY_SELECTED_TCP);
        applySelectedTCP.setText(textResource.SetAsDefault());
        applySelectedTCP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The default is chosen by name, so the settings resolve the name rather than
                // taking this object.
                final TCP selectedItem = (TCP) tcpToEdit.getSelectedItem();
                try {
                    installationLookupService.getTCPSettings().selectTCP(selectedItem.getName());
                    // Repainting lets the renderer redraw the list with the new default.
                    tcpToEdit.repaint();
                } catch (Exception e) {
                    // Any failure is only logged; updateComponents still runs so the view shows
                    // whatever the settings now hold.
                    Log.error("Write failed in TCPPositionTab:tcpUpdate");
                }
                updateComponents();
            }
        });

        // The payload field can't take keyboard focus; its value still goes through the binder and
        // the payload listener below.
        payloadTextField.setFocusable(false);
        payloadHeader.setText(textResource.Payload() + ":");
        payloadTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        // One listener handles the payload field, the checkbox and the three center-of-gravity
        // fields, so it can validate and apply them together.
        final UpdatePayloadOnComplete payloadAndCOGListener = UpdatePayloadOnComplete.createUpdatePayloadOnComplete(this, payloadValidationStrategyProvider, payloadTextField, installationLookupService, centerOfGravityCheckbox, cogX, cogY, cogZ);
        // Restricts the payload field to positive numbers.
        payloadTextField.setMode(Mode.PositiveNumbers);

        numberFieldBinder.bindPayload(payloadTextField, payloadAndCOGListener, TOOL_PAYLOAD);
        centerOfGravityCheckbox.setText(textResource.CenterOfGravity() +":");
        // Toggling the checkbox also goes through the shared listener, so turning the center of
        // gravity on or off is applied the same way as an edited value.
        centerOfGravityCheckbox.addActionListener(payloadAndCOGListener);
        
        numberFieldBinder.bindAxis(cogX, payloadAndCOGListener, (1/2d), COG_X);
        numberFieldBinder.bindAxis(cogY, payloadAndCOGListener, (1/2d), COG_Y);
        numberFieldBinder.bindAxis(cogZ, payloadAndCOGListener, (1/2d), COG_Z);
    }

    /**
     * Assign HelpIDs to components on the screen.
     */
    private void initHelpIds() {
        // Help topics are grouped by area: several widgets share one ID, and each teach button
        // shares its ID with its teach panel.
        HelpLoader.assignHelpId(title, "gui:installation_tcp_position");
        HelpLoader.assignHelpId(tcpToEdit, "gui:installation_tcp_position");
        HelpLoader.assignHelpId(xAxis, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(yAxis, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(zAxis, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(rotationX, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(rotationY, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(rotationZ, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(addTCP, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(removeTCP, "gui:installation:tcp:modifying_adding_removing");
        HelpLoader.assignHelpId(applySelectedTCP, "gui:installation:tcp:default");

        HelpLoader.assignHelpId(payloadTextField, "gui:installation:tcp:payload");
        HelpLoader.assignHelpId(centerOfGravityCheckbox, "gui:installation:tcp:center_of_gravity");

        HelpLoader.assignHelpId(teachPosition, "gui:installation:tcp:teaching_position");
        HelpLoader.assignHelpId(teachPositionPanel, "gui:installation:tcp:teaching_position");
        HelpLoader.assignHelpId(teachOrientation, "gui:installation:tcp:teaching_orientation");
        HelpLoader.assignHelpId(teachOrientationPanel, "gui:installation:tcp:teaching_orientation");
    }

    /**
     * The argument only hides the teach buttons when it equals Boolean TRUE; null or any other
     * value leaves teaching available.
     */
    @Override
    public void enter(Object object) {
        final boolean disableTeaching = object != null && object.equals(true);
        teachPosition.setVisible(!disableTeaching);
        teachOrientation.setVisible(!disableTeaching);

        // Iterate over each teach panel and notify it that its UI has been entered
        for (final TCPTeachPanelBase panel : teachPanels) {
            // Each teach panel is told the tab was entered before the TCP list is rebuilt.
            panel.enter();
        }

        final TCPSettings settings = installationLookupService.getTCPSettings();
        // The model is rebuilt from the current settings so that changes made elsewhere while the
        // tab was hidden are picked up.
        tcpToEdit.setModel(new DefaultComboBoxModel(settings.getAllTCPs().toArray()));

        // If we're in TCP taught mode, keep the selected TCP the taught TCP
        tcpToEdit.setSelectedItem(
                isTeaching()
                ? tcpBeingTaught
                : settings.getSelectedTCP());
        // A final refresh switches the card and fills the fields for whichever TCP ended up
        // selected.
        updateComponents();
    }

    /**
     * Update UI components based on current state.
     */
    public void updateComponents() {

        // The panel's layout must be a CardLayout, or this cast throws.
        final CardLayout layout = ((CardLayout) illustrationAndTeachTCPPanel.getLayout());
        boolean modify = !isTeaching();
        // Every widget under settingsPanel is disabled while any teach panel is active and enabled
        // again when none is.
        setEnabled(settingsPanel, modify);

        String card = ILLUSTRATION_CARD;
        // The card shown is the first active panel met in a HashSet, whose order is unspecified;
        // with none active, the illustration card is shown.
        for (final TCPTeachPanelBase panel : teachPanels) {
            if (panel.isActive()) {
                card = panel.getClass().getName();
                break;
            }
        }
        // show illustration or teach panels accordingly
        layout.show(illustrationAndTeachTCPPanel, card);

        // These run after the enable pass above, so their own enable rules for Remove and the
        // center-of-gravity fields take effect last.
        updatePoseInTextFields();
        updatePayload();
        updateCenterOfGravity();
    }

    /**
     * tcpBeingTaught is only set by teachActionPerformed, so this must be called after a teach
     * action has started; otherwise it is null and this throws.
     */
    public void setPositionOffset(final Vector3d calculatedOffset) {
        final Pose6d pose = tcpBeingTaught.getOffset();
        // A copy of the vector is stored, so the caller can reuse its own vector afterwards; only
        // the position changes and the rotation is kept.
        pose.setPos(new Vector3d(calculatedOffset));
        tcpBeingTaught.setOffset(pose);
        applyTCPIfDefault(tcpBeingTaught);
        updateComponents();
    }

    /**
     * Same flow as setPositionOffset, but only the rotation part of the pose is replaced and the
     * position is kept.
     */
    public void setOrientationOffset(final Vector3d calculatedOffset) {
        final Pose6d pose = tcpBeingTaught.getOffset();
        pose.setRot(new Vector3d(calculatedOffset));
        tcpBeingTaught.setOffset(pose);
        applyTCPIfDefault(tcpBeingTaught);
        updateComponents();
    }

    /**
     * Apply default TCP if TCP being persisted is the selected TCP
     * @param details new TCP to persist
     */
    void applyTCPIfDefault(TCP details) {
        // TCPs are matched by name, not identity; when this is the settings' selected TCP,
        // selectTCP is called again with the same name, and any other TCP is left as edited.
        final TCPSettings settings = installationLookupService.getTCPSettings();
        final String activeTCPName = details.getName();
        if (EqualsUtil.equals(activeTCPName, settings.getSelectedTCP().getName())) {
            settings.selectTCP(activeTCPName);
        }
    }

    /**
     * Teaching means at least one teach panel is active; with an empty set it is always false.
     */
    private boolean isTeaching() {
        for (final TCPTeachPanelBase panel : teachPanels) {
            if (panel.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the displayed pose information of the selected TCP in the text fields.
     */
    private void updatePoseInTextFields() {
        // Assumes the combo box has a selected item; getOffset on a null selection would throw.
        final TCP selectedTCP = (TCP) tcpToEdit.getSelectedItem();
        final Pose6d selectedPose = selectedTCP.getOffset();

        xAxis.setText("" + COORDINATE_CONVERTER.convertFrom(selectedPose.getX()));
        yAxis.setText("" + COORDINATE_CONVERTER.convertFrom(selectedPose.getY()));
        zAxis.setText("" + COORDINATE_CONVERTER.convertFrom(selectedPose.getZ()));
        // Rotations are shown without unit conversion, only rounded to four decimals by
        // ROTATION_FORMATTER.
        rotationX.setText("" + ROTATION_FORMATTER.format(selectedPose.getRX()));
        rotationY.setText("" + ROTATION_FORMATTER.format(selectedPose.getRY()));
        rotationZ.setText("" + ROTATION_FORMATTER.format(selectedPose.getRZ()));

        if (!isTeaching()) {
            // Remove is only enabled while more than one TCP is listed, so the list can't be
            // emptied; this step is skipped while teaching.
            removeTCP.setEnabled(tcpToEdit.getItemCount() > 1);
        }
    }

    private void updatePayload() {
        // The stored payload is in kilograms and is converted to the display unit text.
        final double currentPayload = installationLookupService.getTCPSettings().getToolPayload();
        payloadTextField.setText(Units.convert_from_kg(currentPayload));
    }

    private void updateCenterOfGravity() {
        final Vector3d cog = installationLookupService.getTCPSettings().getCenterOfGravity();

        // A null center of gravity means none is set: the checkbox is cleared, the fields are
        // disabled, and they show the settings' selected TCP position (not the combo box's) as a
        // placeholder.
        if (cog == null) {
            setCenterOfGravityEnabled(false);
            centerOfGravityCheckbox.setSelected(false);

            final Pose6d activeTCPPositionOffset = installationLookupService.getTCPSettings().getSelectedTCP().getOffset();
            Vector3d cogPos = activeTCPPositionOffset.getPos();
            cogX.setText("" + COORDINATE_CONVERTER.convertFrom(cogPos.x));
            cogY.setText("" + COORDINATE_CONVERTER.convertFrom(cogPos.y));
            cogZ.setText("" + COORDINATE_CONVERTER.convertFrom(cogPos.z));
        } else {
            setCenterOfGravityEnabled(true);

            centerOfGravityCheckbox.setSelected(true);
            cogX.setText("" + COORDINATE_CONVERTER.convertFrom(cog.getX()));
            cogY.setText("" + COORDINATE_CONVERTER.convertFrom(cog.getY()));
            cogZ.setText("" + COORDINATE_CONVERTER.convertFrom(cog.getZ()));
        }
    }

    private void setCenterOfGravityEnabled(boolean enable) {
        // Does nothing while teaching, so these labels and fields keep the disabled state set by
        // the teach mode.
        if (!isTeaching()) {
            cogXLabel.setEnabled(enable);
            cogYLabel.setEnabled(enable);
            cogZLabel.setEnabled(enable);
            cogX.setEnabled(enable);
            cogY.setEnabled(enable);
            cogZ.setEnabled(enable);
        }
    }

    /**
     * Leaves a 4-pixel gap on the left of unit labels and nothing on the other sides.
     */
    protected Insets createUnitsInsets() {
        return new Insets(0, 4, 0, 0);
    }

    /**
     * Only the width is replaced; the component's current preferred height is kept.
     */
    protected void setPreferredComponentWidth(Component component, int width) {
        component.setPreferredSize(
                new Dimension(
                    width,
                    component.getPreferredSize().height
                    ));
    }

    /**
     * Created by the subclass in initComponents; every field read by bindComponents and
     * initHelpIds must be non-null by then.
     */
    protected JButton addTCP;
    protected JButton applySelectedTCP;
    protected JCheckBox centerOfGravityCheckbox;
    protected NumberField cogX;
    protected JLabel cogXLabel;
    protected NumberField cogY;
    protected JLabel cogYLabel;
    protected NumberField cogZ;
    protected JLabel cogZLabel;
    protected javax.swing.Box.Filler filler1;
    protected javax.swing.Box.Filler filler2;
    protected JPanel illustrationAndTeachTCPPanel;
    protected JPanel illustrationOfTCP;
    protected JLabel payloadHeader;
    protected JPanel payloadPanel;
    protected NumberField payloadTextField;
    protected JButton removeTCP;
    protected NumberField rotationX;
    protected JLabel rotationXLabel;
    protected NumberField rotationY;
    protected JLabel rotationYLabel;
    protected NumberField rotationZ;
    protected JLabel rotationZLabel;
    protected JPanel settingsPanel;
    protected JSeparator tcpFromPayloadSeparator;
    protected JLabel tcpHeader;
    protected JLabel tcpOrientationIcon;
    protected JComboBox tcpToEdit;
    protected JButton teachOrientation;
    protected TCPTeachOrientationPanel teachOrientationPanel;
    protected JButton teachPosition;
    protected TCPTeachPositionPanel teachPositionPanel;
    protected JLabel title;
    protected JPanel titlePanel;
    protected NumberField xAxis;
    protected JLabel xLabel;
    protected NumberField yAxis;
    protected JLabel yLabel;
    protected NumberField zAxis;
    protected JLabel zLabel;

    /**
     * Must build every widget field, give illustrationAndTeachTCPPanel a CardLayout with a card
     * named ILLUSTRATION_CARD, and name each teach panel's card after its class.
     */
    protected abstract void initComponents();

    /**
     * The TCP is recorded before the panel is activated, because the offsets the panel sends back
     * are written to tcpBeingTaught; the refresh then shows the panel and disables the settings
     * widgets.
     */
    protected void teachActionPerformed(final TCPTeachPanelBase panel) {
        tcpBeingTaught = (TCP) tcpToEdit.getSelectedItem();
        panel.setActive(true);
        updateComponents();
    }

    protected void teachPositionActionPerformed(java.awt.event.ActionEvent evt) {
        teachActionPerformed(teachPositionPanel);
    }

    protected void teachOrientationActionPerformed(java.awt.event.ActionEvent evt) {
        teachActionPerformed(teachOrientationPanel);
    }

    /**
     * Enables or disables the specified component and all of its children
     * components.
     * @param component the outermost component to enable/disable.
     * @param enable true to enable the component, otherwise false.
     */
    private void setEnabled(final Component component, final boolean enable) {

        // Recurses through every nested child so that the whole subtree is enabled or disabled,
        // not just the outer container.
        component.setEnabled(enable);
        if (component instanceof Container) {
            for (Component nestedComponent : ((Container) component).getComponents()) {
                setEnabled(nestedComponent, enable);
            }
        }
    }
}
