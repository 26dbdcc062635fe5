/*
 * Builds the Swing layout of a TCP configuration tab. A centered title sits on top, and a GridBag
 * settings grid on the west holds the TCP selector, X/Y/Z and RX/RY/RZ fields, action buttons,
 * payload and centre-of-gravity fields. On the east, a card-layout panel switches between a tool
 * axis illustration and the teach position and orientation panels. All component fields, the
 * button handlers, textResource, installationLookupService and teachPanels are inherited from
 * TCPConfigurationTab. initComponents therefore relies on those inherited members existing before
 * it runs.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.resources.IllustrationImageResource;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldBorderable;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.view.gui.ViewContext;
import com.ur.view.tcp.externalapi.PayloadValidationStrategy;

import gui.installation.RobotInstallationLookupService;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class G3TCPConfigurationTab extends TCPConfigurationTab {

	/**
	 * Injected constructor that hands all four dependencies unchanged to TCPConfigurationTab and
	 * adds no state of its own.
	 */
	@Inject
	protected G3TCPConfigurationTab(
			RobotInstallationLookupService lookupService,
			Provider<PayloadValidationStrategy> payloadStrategyProvider,
			ViewContext viewContext,
			TCPNumberFieldBinder tcpBinder) {
		super(lookupService, payloadStrategyProvider, viewContext, tcpBinder);
	}

	/**
	 * Returns fresh constraints with only the grid cell set, so every other property keeps the
	 * GridBagConstraints defaults (gridwidth 1, fill NONE, anchor CENTER). Each component gets a
	 * new instance, so overrides such as gridwidth or anchor never carry over to the next one.
	 */
	protected GridBagConstraints createGBCs(int x, int y) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		return gridBagConstraints;
	}

	/**
	 * Every component is created first and only then configured and placed. The two teach panels
	 * are constructed with this while the tab is still being assembled, so they must not depend on
	 * layout that is done further down.
	 */
	@Override
	protected void initComponents() {
        titlePanel = new JPanel();
        title = new JLabel();
        settingsPanel = new JPanel();
        tcpHeader = new JLabel();
        tcpToEdit = new JComboBox<String>();
        xLabel = new JLabel();
        xAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
        yLabel = new JLabel();
        yAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
        zLabel = new JLabel();
        zAxis = new NumberField(UnitsValueConverterFactory.getLengthConverter());
        rotationXLabel = new JLabel();
        // Rotation fields get NumberFieldBorderable.DUMMY_CONVERTER instead of the length
        // converter used for X, Y, Z and the centre of gravity. Their unit label is set explicitly
        // to radians.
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
        // Fixed 5 px horizontal gap: minimum and preferred are 5x0 and the height may grow to
        // 32767. filler1 separates the payload label from its field, and filler2 trails the field.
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
        teachPositionPanel = new TCPTeachPositionPanel(this, textResource);
        teachOrientationPanel = new TCPTeachOrientationPanel(this, textResource, installationLookupService);
        
        // Only NORTH, WEST and EAST are filled below; CENTER stays empty.
        setLayout(new BorderLayout());

        titlePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        title.setText("<InstallationSetupTCP>");
        title.setPreferredSize(new Dimension(615, 55));
        title.setHorizontalAlignment(SwingConstants.CENTER);
        titlePanel.add(title);

        add(titlePanel, BorderLayout.NORTH);

        settingsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagLayout settingsPanelLayout = new GridBagLayout();
        // Even indices 0 to 14 hold content and keep a zero minimum, so they size to their
        // components. Odd indices 1 to 13 are fixed 5 px spacers. Example: the X field at column 6
        // with gridwidth 5 spans columns 6 to 10, including the spacers 7 and 9.
        settingsPanelLayout.columnWidths = new int[15];
        settingsPanelLayout.columnWidths[1] = 5;
        settingsPanelLayout.columnWidths[3] = 5;
        settingsPanelLayout.columnWidths[5] = 5;
        settingsPanelLayout.columnWidths[7] = 5;
        settingsPanelLayout.columnWidths[9] = 5;
        settingsPanelLayout.columnWidths[11] = 5;
        settingsPanelLayout.columnWidths[13] = 5;
        // 35 rows follow the same pattern, with odd rows 1 to 33 as 5 px spacers. Even rows with
        // no component collapse to zero height, so between RZ (row 16) and the separator (row 20)
        // the gap is rows 17, 18 and 19, that is 5 + 0 + 5 = 10 px.
        settingsPanelLayout.rowHeights = new int[35];
        settingsPanelLayout.rowHeights[1] = 5;
        settingsPanelLayout.rowHeights[3] = 5;
        settingsPanelLayout.rowHeights[5] = 5;
        settingsPanelLayout.rowHeights[7] = 5;
        settingsPanelLayout.rowHeights[9] = 5;
        settingsPanelLayout.rowHeights[11] = 5;
        settingsPanelLayout.rowHeights[13] = 5;
        settingsPanelLayout.rowHeights[15] = 5;
        settingsPanelLayout.rowHeights[17] = 5;
        settingsPanelLayout.rowHeights[19] = 5;
        settingsPanelLayout.rowHeights[21] = 5;
        settingsPanelLayout.rowHeights[23] = 5;
        settingsPanelLayout.rowHeights[25] = 5;
        settingsPanelLayout.rowHeights[27] = 5;
        settingsPanelLayout.rowHeights[29] = 5;
        settingsPanelLayout.rowHeights[31] = 5;
        settingsPanelLayout.rowHeights[33] = 5;
        settingsPanel.setLayout(settingsPanelLayout);

        tcpHeader.setText("<AvailableTCPs>");
        tcpHeader.setHorizontalTextPosition(SwingConstants.LEFT);
        // Row 0 spans all 15 columns; row 2 stays empty, leaving a 10 px gap from spacers 1 and 3
        // before the selector row.
        GridBagConstraints gridBagConstraints = createGBCs(0, 0);
        gridBagConstraints.gridwidth = 15;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        settingsPanel.add(tcpHeader, gridBagConstraints);

        tcpToEdit.setPreferredSize(new Dimension(100, 28));
        // The selector spans columns 2 to 10 on row 4, sharing that row with the apply button in
        // column 14.
        gridBagConstraints = createGBCs(2, 4);
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(tcpToEdit, gridBagConstraints);

        xLabel.setText("X");
        gridBagConstraints = createGBCs(4, 6);
        settingsPanel.add(xLabel, gridBagConstraints);

        xAxis.setHorizontalAlignment(SwingConstants.RIGHT);
        // The preferred width is read after the six-digit placeholder is set, so it is measured
        // with that text in place; only the height is forced to 28.
        xAxis.setText("000000");
        xAxis.setPreferredSize(new Dimension(xAxis.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 6);
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(xAxis, gridBagConstraints);

        yLabel.setText("Y");
        gridBagConstraints = createGBCs(4, 8);
        settingsPanel.add(yLabel, gridBagConstraints);

        yAxis.setHorizontalAlignment(SwingConstants.RIGHT);
        yAxis.setText("000000");
        yAxis.setPreferredSize(new Dimension(yAxis.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 8);
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(yAxis, gridBagConstraints);

        zLabel.setText("Z");
        gridBagConstraints = createGBCs(4, 10);
        settingsPanel.add(zLabel, gridBagConstraints);

        zAxis.setHorizontalAlignment(SwingConstants.RIGHT);
        zAxis.setText("000000");
        zAxis.setPreferredSize(new Dimension(zAxis.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 10);
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(zAxis, gridBagConstraints);

        rotationXLabel.setText("RX");
        gridBagConstraints = createGBCs(4, 12);
        // EAST anchoring right-aligns the RX/RY/RZ labels in column 4, while the X/Y/Z labels keep
        // the centered default.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        settingsPanel.add(rotationXLabel, gridBagConstraints);

        rotationX.setHorizontalAlignment(SwingConstants.RIGHT);
        rotationX.setText("000000");
        rotationX.setPreferredSize(new Dimension(rotationX.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 12);
        // Width 8 spans columns 6 to 13, so rotation fields reach the spacer just before the
        // button column and are wider than the X/Y/Z fields (6 to 10).
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(rotationX, gridBagConstraints);

        rotationYLabel.setText("RY");
        gridBagConstraints = createGBCs(4, 14);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        settingsPanel.add(rotationYLabel, gridBagConstraints);

        rotationY.setHorizontalAlignment(SwingConstants.RIGHT);
        rotationY.setText("000000");
        rotationY.setPreferredSize(new Dimension(rotationY.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 14);
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(rotationY, gridBagConstraints);

        rotationZLabel.setText("RZ");
        gridBagConstraints = createGBCs(4, 16);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        settingsPanel.add(rotationZLabel, gridBagConstraints);

        rotationZ.setHorizontalAlignment(SwingConstants.RIGHT);
        rotationZ.setText("000000");
        rotationZ.setPreferredSize(new Dimension(rotationZ.getPreferredSize().width, 28));
        gridBagConstraints = createGBCs(6, 16);
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add(rotationZ, gridBagConstraints);

        applySelectedTCP.setText("<Set as active>");
        applySelectedTCP.setIconTextGap(0);
        // All five buttons get the same preferred width of 170 through the inherited helper. Their
        // fill is VERTICAL, stretching them to the row height.
        setPreferredComponentWidth(applySelectedTCP, 170);
        gridBagConstraints = createGBCs(14, 4);
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        settingsPanel.add(applySelectedTCP, gridBagConstraints);

        teachPosition.setText("<Teach Position>");
        setPreferredComponentWidth(teachPosition, 170);
        // Only the two teach buttons receive listeners here; each forwards the event to an
        // inherited handler. Apply, New and Remove get no listener in this method.
        teachPosition.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                teachPositionActionPerformed(evt);
            }
        });
        gridBagConstraints = createGBCs(14, 8);
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        settingsPanel.add(teachPosition, gridBagConstraints);

        teachOrientation.setText("<Teach Orientation>");
        setPreferredComponentWidth(teachOrientation, 170);
        teachOrientation.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                teachOrientationActionPerformed(evt);
            }
        });
        gridBagConstraints = createGBCs(14, 10);
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        settingsPanel.add(teachOrientation, gridBagConstraints);

        addTCP.setText("<New>");
        setPreferredComponentWidth(addTCP, 170);
        gridBagConstraints = createGBCs(14, 14);
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        settingsPanel.add(addTCP, gridBagConstraints);
        addTCP.getAccessibleContext().setAccessibleName("");

        removeTCP.setText("<Remove>");
        setPreferredComponentWidth(removeTCP, 170);
        gridBagConstraints = createGBCs(14, 16);
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        settingsPanel.add(removeTCP, gridBagConstraints);
        removeTCP.getAccessibleContext().setAccessibleName("");

        // The separator occupies row 20 across all 15 columns, dividing the TCP settings from the
        // payload settings.
        gridBagConstraints = createGBCs(0, 20);
        gridBagConstraints.gridwidth = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        settingsPanel.add(tcpFromPayloadSeparator, gridBagConstraints);

        // The payload label, gaps and field share one FlowLayout panel with zero gaps, so they
        // stay packed together. The panel as a whole is placed on row 24 across the full grid
        // width.
        payloadPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        payloadHeader.setText("<Payload>");
        payloadPanel.add(payloadHeader);
        payloadPanel.add(filler1);

        payloadTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        payloadTextField.setText("0.000");
        // The minimum of 100x19 lets the field shrink below its 100x28 preferred height when space
        // is short.
        payloadTextField.setMinimumSize(new Dimension(100, 19));
        payloadTextField.setPreferredSize(new Dimension(100, 28));
        payloadPanel.add(payloadTextField);
        payloadPanel.add(filler2);

        gridBagConstraints = createGBCs(0, 24);
        gridBagConstraints.gridwidth = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        settingsPanel.add(payloadPanel, gridBagConstraints);

        centerOfGravityCheckbox.setText("<CenterOfGravity>");
        // The checkbox sits on row 28. The CX/CY/CZ rows at 30, 32 and 34 use the last index of
        // the 35-row grid.
        gridBagConstraints = createGBCs(0, 28);
        gridBagConstraints.gridwidth = 15;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        settingsPanel.add(centerOfGravityCheckbox, gridBagConstraints);

        cogXLabel.setText("CX");
        gridBagConstraints = createGBCs(4, 30);
        settingsPanel.add(cogXLabel, gridBagConstraints);

        cogYLabel.setText("CY");
        gridBagConstraints = createGBCs(4, 32);
        settingsPanel.add(cogYLabel, gridBagConstraints);

        cogZLabel.setText("CZ");
        gridBagConstraints = createGBCs(4, 34);
        settingsPanel.add(cogZLabel, gridBagConstraints);

        cogX.setHorizontalAlignment(SwingConstants.RIGHT);
        cogX.setText("000000");
        cogX.setPreferredSize(new Dimension(100, 28));
        gridBagConstraints = createGBCs(6, 30);
        // The centre-of-gravity fields keep the default gridwidth 1 and fill NONE, so each
        // occupies only column 6 at a fixed 100 px. The X/Y/Z fields, by contrast, stretch across
        // several columns.
        settingsPanel.add(cogX, gridBagConstraints);

        cogY.setHorizontalAlignment(SwingConstants.RIGHT);
        cogY.setText("000000");
        cogY.setPreferredSize(new Dimension(100, 28));
        gridBagConstraints = createGBCs(6, 32);
        settingsPanel.add(cogY, gridBagConstraints);

        cogZ.setHorizontalAlignment(SwingConstants.RIGHT);
        cogZ.setText("000000");
        cogZ.setPreferredSize(new Dimension(100, 28));
        gridBagConstraints = createGBCs(6, 34);
        settingsPanel.add(cogZ, gridBagConstraints);

        add(settingsPanel, BorderLayout.WEST);

        illustrationAndTeachTCPPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        //Extra width beyond the illustration icon
        illustrationAndTeachTCPPanel.setPreferredSize(new Dimension(IllustrationImageResource.toolAxisIllustration().getIconWidth() + 40, 180));
        // CardLayout shows the first card added, the illustration, until something switches cards.
        illustrationAndTeachTCPPanel.setLayout(new CardLayout());

        illustrationOfTCP.setLayout(new BorderLayout());

        tcpOrientationIcon.setIcon(IllustrationImageResource.toolAxisIllustration());
        illustrationOfTCP.add(tcpOrientationIcon, BorderLayout.CENTER);

        // The teach panels are registered under their class names, so any code that switches cards
        // must use getClass().getName() of the same panel. They are also appended to the inherited
        // teachPanels collection.
        illustrationAndTeachTCPPanel.add(illustrationOfTCP, "illustration");
        illustrationAndTeachTCPPanel.add(teachPositionPanel, teachPositionPanel.getClass().getName());
        illustrationAndTeachTCPPanel.add(teachOrientationPanel, teachOrientationPanel.getClass().getName());
        teachPanels.add(teachPositionPanel);
        teachPanels.add(teachOrientationPanel);

        add(illustrationAndTeachTCPPanel, BorderLayout.EAST);
    }

}
