/*
 * Builds the tool center point (TCP) settings tab: a left column with TCP selection, position and
 * orientation fields, and payload and center of gravity fields, plus a card area on the right that
 * switches between an illustration and the teach panels. initComponents creates every widget and
 * lays them out, and bindComponents then replaces button texts with icons and sets fixed sizes.
 * The apply button is enabled only while the combo box holds a TCP other than the installation's
 * selected one; this is checked in updateComponents and on every combo change. The payload
 * estimation button opens a wizard card, but only if the running robot check passes, and writes
 * the wizard's result back into the payload and CoG fields.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.resources.IllustrationImageResource;
import com.ur.resources.ImageResource;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.FormBuilder;
import com.ur.swing.URFontFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldBorderable;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.externalapi.PayloadValidationStrategy;

import gui.installation.RobotInstallationLookupService;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.vecmath.Vector3d;

public class G5TCPConfigurationTab extends TCPConfigurationTab {

  /**
   * Evaluates to "PAYLOAD_ESTIMATION." followed by the simple class name; it is set as the
   * estimation button's component name so the button can be found by name.
   */
  public static final String PAYLOAD_ESTIMATION = new StringBuilder().append("PAYLOAD_ESTIMATION.").append(G5TCPConfigurationTab.class.getSimpleName()).toString();
  private JButton payloadEstimationButton;
  /**
   * Gate that the estimation button consults before opening the wizard.
   */
  private final RunningRobotRequirement runningRobotRequirement;

  @Inject
  public G5TCPConfigurationTab(RobotInstallationLookupService installationLookupService,
          Provider<PayloadValidationStrategy> payloadValidationStrategyProvider,
          ViewContext viewContext, RunningRobotRequirement runningRobotRequirement,
          TCPNumberFieldBinder numberFieldBinder) {
    super(installationLookupService, payloadValidationStrategyProvider, viewContext, numberFieldBinder);
    this.runningRobotRequirement = runningRobotRequirement;

    // Runs after super(...) has returned; it reads payloadEstimationButton, which is assigned in
    // initComponents.
    initHelpIds();
  }

  @Override
  public void updateComponents() {
    // The superclass refresh runs first, then the apply button state is recomputed from the
    // current selection.
    super.updateComponents();
    TCP selectedTCP = (TCP) tcpToEdit.getSelectedItem();
    TCP defaultTCP = installationLookupService.getTCPSettings().getSelectedTCP();
    // Reference comparison: the button is disabled only when the combo box item is the very same
    // TCP object the installation holds as selected.
    applySelectedTCP.setEnabled(selectedTCP != defaultTCP);
  }

  private JComponent createTCPPanel() {

    // Same enable rule as updateComponents, repeated on each combo change so the button tracks the
    // selection between full refreshes.
    tcpToEdit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        TCP selectedTCP = (TCP) tcpToEdit.getSelectedItem();
        TCP defaultTCP = installationLookupService.getTCPSettings().getSelectedTCP();
        applySelectedTCP.setEnabled(selectedTCP != defaultTCP);
      }
    });

    applySelectedTCP.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        TCP selectedTCP = (TCP) tcpToEdit.getSelectedItem();
        // Shows an information message naming the chosen TCP, then disables the button until the
        // selection changes again.
        DisplayMessageFactory.inform(applySelectedTCP, textResource.tcpIsSetAsDefault(selectedTCP.getName()));
       applySelectedTCP.setEnabled(false);
      }
    });

    // Each end() closes a form row: the combo box with apply, add and remove buttons; the Position
    // header with its teach button; X, Y and Z rows; the Orientation header with its teach button;
    // and RX, RY and RZ rows. The result is wrapped in a card titled with the tool center point
    // text.
    JPanel panel = viewContext.createFormBuilder().component(tcpToEdit, FormBuilder.PanelConstraints
            .SPAN_3_COLUMNS).spacer().component(applySelectedTCP).component(addTCP).component(removeTCP).end().end().label(textResource.Position(),
            FormBuilder.PanelConstraints.SPAN_6_COLUMNS).component(teachPosition).end().label("X", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(xAxis, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label("Y", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(yAxis, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label("Z", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(zAxis, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().end().label(textResource.Orientation(),
            FormBuilder.PanelConstraints.SPAN_6_COLUMNS).component(teachOrientation).end().label("RX", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(rotationX, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label("RY", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(rotationY, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label("RZ", FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(rotationZ, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().groupColumns(new int[]{1, 3, 5, 6, 7}).getCardPanel(textResource
                    .toolCenterPoint());

    return panel;
  }

  /**
   * Needs payloadEstimationButton to exist already, so it is only valid after initComponents has
   * run.
   */
  private void initHelpIds() {
    // Wizard button
    HelpLoader.assignHelpId(payloadEstimationButton, "gui:installation:tcp:payload:estimation");
  }

  private JComponent createPayloadAndCoGPanel() {
    // Header placeholder and a default payload of 0.000 shown until real values are loaded.
    payloadHeader.setText("<Payload>");
    payloadTextField.setHorizontalAlignment(SwingConstants.RIGHT);
    payloadTextField.setText("0.000");

    final JPanel payloadEstimationPanel = new JPanel();
    payloadEstimationPanel.add(payloadEstimationButton);
    // The button carries only the wizard icon, and its fixed name lets it be looked up by name.
    payloadEstimationButton.setIcon( ImageResource.wizardIcon() );
    payloadEstimationButton.setName(PAYLOAD_ESTIMATION);

    // Rows: payload label, field and estimation button; the CoG checkbox spanning 7 columns; then
    // CX, CY and CZ label and field pairs, wrapped in a card titled payload and center of gravity.
    return viewContext.createFormBuilder().label(payloadHeader, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).component(payloadTextField,
            FormBuilder.PanelConstraints.SPAN_3_COLUMNS).spacer().component(payloadEstimationButton).end().end().component(centerOfGravityCheckbox,
            FormBuilder.PanelConstraints.SPAN_7_COLUMNS).end().label(cogXLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(cogX, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label(cogYLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(cogY, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().label(cogZLabel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
            .component(cogZ, FormBuilder.PanelConstraints.SPAN_3_COLUMNS).end().groupColumns(new int[]{1, 3, 5, 6, 7}).getCardPanel(textResource
                    .payloadAndCenterOfGravity());
  }

  @Override
  protected void initComponents() {

    titlePanel = new JPanel();
    title = new JLabel();
    settingsPanel = new JPanel();
    tcpHeader = new JLabel();
    tcpToEdit = new JComboBox<TCP>();
    xLabel = new JLabel();
    // Position, CoG and payload fields get length or weight converters for display units, while
    // the rotation fields below use the dummy converter and a fixed radian unit.
    xAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    yLabel = new JLabel();
    yAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    zLabel = new JLabel();
    zAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    rotationXLabel = new JLabel();
    rotationX = new NumberField(NumberFieldBorderable.DUMMY_CONVERTER);
    rotationX.setUnit(Units.getText().unitRad());
    rotationYLabel = new JLabel();
    rotationY = new NumberField(NumberFieldBorderable.DUMMY_CONVERTER);
    rotationY.setUnit(Units.getText().unitRad());
    rotationZLabel = new JLabel();
    rotationZ = new NumberField(NumberFieldBorderable.DUMMY_CONVERTER);
    rotationZ.setUnit(Units.getText().unitRad());
    applySelectedTCP = new JButton();
    teachPosition = new JButton();
    addTCP = new JButton();
    removeTCP = new JButton();
    tcpFromPayloadSeparator = new JSeparator();
    payloadPanel = new JPanel();
    payloadHeader = new JLabel();
    // 5 px wide spacers whose maximum height of 32767 lets them stretch vertically.
    filler1 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
    payloadTextField = new NumberField(UnitsValueConverterFactory.getWeightConverter());
    filler2 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
    centerOfGravityCheckbox = new JCheckBox();
    cogXLabel = new JLabel();
    cogYLabel = new JLabel();
    cogZLabel = new JLabel();
    cogX = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    cogY = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    cogZ = new NumberField(UnitsValueConverterFactory.getLengthConverter());
    teachOrientation = new JButton();
    illustrationAndTeachTCPPanel = new JPanel();
    illustrationOfTCP = new JPanel();
    tcpOrientationIcon = new JLabel();
    // Both teach panels receive this tab, so they can act back on it.
    teachPositionPanel = new TCPTeachPositionPanel(this, textResource);
    teachOrientationPanel = new TCPTeachOrientationPanel(this, textResource, installationLookupService);
    payloadEstimationButton = new JButton();

    // Left: settings column (WEST); center: illustration and teach card panel.
    setLayout(new BorderLayout(5, 5));

    setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

    titlePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

    title.setText("<InstallationSetupTCP>");
    title.setPreferredSize(new Dimension(600, 60));
    title.setHorizontalAlignment(SwingConstants.CENTER);
    titlePanel.add(title);

    xLabel.setText("X");
    yLabel.setText("Y");
    zLabel.setText("Z");

    rotationXLabel.setText("RX");
    rotationYLabel.setText("RY");
    rotationZLabel.setText("RZ");

    cogXLabel.setText("CX");
    cogYLabel.setText("CY");
    cogZLabel.setText("CZ");

    teachPosition.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        G5TCPConfigurationTab.this.teachPositionActionPerformed(evt);
      }
    });

    teachOrientation.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        G5TCPConfigurationTab.this.teachOrientationActionPerformed(evt);
      }
    });

    // Created before the estimation listener so that onOk can reuse it to apply the wizard's
    // values.
    final UpdatePayloadOnComplete payloadAndCOGListener = UpdatePayloadOnComplete.createUpdatePayloadOnComplete(this, payloadValidationStrategyProvider,
            payloadTextField, installationLookupService, centerOfGravityCheckbox, cogX, cogY, cogZ);

    payloadEstimationButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // If the check returns false the click does nothing further; otherwise the current card is
        // stacked and the wizard card is shown.
        if (runningRobotRequirement.checkAndInformBadState()) {
          stackCurrentCardAndSwitchTo(PayloadEstimationWizardPanelWrapper.class, new PayloadEstimationWizardPanelWrapper.Callback() {
            @Override
            public void onOk(double payload, Vector3d cog) {
              // The payload comes in kg and the field holds the shown unit, like the CoG fields.
              payloadTextField.setText(Units.convert_from_kg(payload));
              // The wizard always supplies a CoG, so the checkbox is turned on to match the filled
              // CX, CY and CZ fields.
              centerOfGravityCheckbox.setSelected(true);
              // Concatenating with "" turns the converted number into the string the field needs.
              cogX.setText(G5TCPConfigurationTab.COORDINATE_CONVERTER.convertFrom(cog.getX()) + "");
              cogY.setText(G5TCPConfigurationTab.COORDINATE_CONVERTER.convertFrom(cog.getY()) + "");
              cogZ.setText(G5TCPConfigurationTab.COORDINATE_CONVERTER.convertFrom(cog.getZ()) + "");
              // Asked only after the payload, checkbox and all three CoG fields are set, so the
              // apply sees one consistent set of values.
              payloadAndCOGListener.requestApply();
            }

            @Override
            public void onCancel() {
              // NOOP
            }
          });
        }
      }
    });

    settingsPanel.setLayout(new BorderLayout(5, 5));
    // The TCP panel is built first because its combo listener must be attached before the panel is
    // shown.
    settingsPanel.add(createTCPPanel(), BorderLayout.CENTER);
    settingsPanel.add(createPayloadAndCoGPanel(), BorderLayout.SOUTH);
    settingsPanel.setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
    add(settingsPanel, BorderLayout.WEST);

    // Width is the illustration width plus 40 px of margin; height is fixed at 180.
    illustrationAndTeachTCPPanel.setPreferredSize(new Dimension(IllustrationImageResource.toolAxisIllustration().getIconWidth() + 40, 180));
    illustrationAndTeachTCPPanel.setLayout(new CardLayout());

    illustrationOfTCP.setLayout(new BorderLayout());

    tcpOrientationIcon.setIcon(IllustrationImageResource.toolAxisIllustration());
    illustrationOfTCP.add(tcpOrientationIcon, BorderLayout.CENTER);

    illustrationOfTCP.add(titlePanel, BorderLayout.NORTH);
    // Cards are the illustration under the key "illustration" and each teach panel keyed by its
    // class name, so switching to a teach panel uses that class name.
    illustrationAndTeachTCPPanel.add(illustrationOfTCP, "illustration");
    illustrationAndTeachTCPPanel.add(teachPositionPanel, teachPositionPanel.getClass().getName());
    illustrationAndTeachTCPPanel.add(teachOrientationPanel, teachOrientationPanel.getClass().getName());
    // Both teach panels are also recorded in teachPanels.
    teachPanels.add(teachPositionPanel);
    teachPanels.add(teachOrientationPanel);

    add(illustrationAndTeachTCPPanel, BorderLayout.CENTER);
  }

  @Override
  protected void bindComponents(URFontFactory fontFactory) {
    // Runs after the superclass bindings, so the blank texts and icons set here take the place of
    // whatever text was bound before.
    super.bindComponents(fontFactory);

    teachPosition.setText("");
    teachOrientation.setText("");
    applySelectedTCP.setText("");
    addTCP.setText("");
    removeTCP.setText("");

    tcpToEdit.setPreferredSize(new Dimension(180, 32));
    // Adds 15 px of empty space to the right, outside the combo box's existing border, which
    // separates it from the buttons.
    tcpToEdit.setBorder( new CompoundBorder( BorderFactory.createEmptyBorder(0, 0, 0, 15), tcpToEdit.getBorder()) );
    addTCP.setPreferredSize(new Dimension(50, 32));
    // The add, remove and apply buttons are made non-focusable, so clicking them does not take
    // focus.
    addTCP.setFocusable(false);
    applySelectedTCP.setPreferredSize(new Dimension(50, 32));
    removeTCP.setPreferredSize(new Dimension(50, 32));
    removeTCP.setFocusable(false);

    addTCP.setIcon( ImageResource.plusIcon() );
    removeTCP.setIcon( ImageResource.delete() );
    applySelectedTCP.setIcon( ImageResource.defaultIcon() );

    applySelectedTCP.setFocusable(false);
  }
}
