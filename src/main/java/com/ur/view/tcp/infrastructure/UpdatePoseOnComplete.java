/*
 * Writes six text fields into the offset of the TCP chosen in a combo box when editing completes.
 * Position fields are converted with the metres converter and rotation fields are taken as typed.
 * A field that fails to parse keeps the TCP's current value. The TCP's offset is then replaced,
 * the installation settings reselect it if it is their selected TCP, and the combo box and tab are
 * refreshed.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.model.Pose6d;
import com.ur.swing.CompletedListener;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.view.tcp.core.TCP;
import com.ur.view.tcp.domain.TCPSettings;

import gui.installation.RobotInstallationLookupService;

import javax.swing.JComboBox;
import javax.swing.JTextField;

final class UpdatePoseOnComplete implements CompletedListener {
	private final static UnitsConverter coordinateConverter = Units.getMetersConverter();
	private final TCPConfigurationTab tcpPositionTab;
	private final RobotInstallationLookupService installationLookupService;
	private final JComboBox availablePoses;
	/**
	 * Indexed 0 to 5 as x, y, z, rx, ry and rz, so at least six fields must be given.
	 */
	private final JTextField[] poseTextFields;

	public UpdatePoseOnComplete(TCPConfigurationTab tcpPositionTab,
			RobotInstallationLookupService installationLookupService,
			JComboBox comboBox, JTextField ... poseTextFields) {
		this.tcpPositionTab = tcpPositionTab;
		this.installationLookupService = installationLookupService;
		this.availablePoses = comboBox;
		this.poseTextFields = poseTextFields;
	}

	public void requestApply() {
		// The selected item is cast to TCP, and its current offset supplies the fallback for every
		// field that fails to parse.
		TCP selectedTCP = ((TCP) availablePoses.getSelectedItem());
		Pose6d selectedPose = selectedTCP.getOffset();
		
		// Java's % keeps the sign of its left operand, so rotations stay within (-2π, 2π): 7.0
		// becomes about 0.717 and -7.0 about -0.717.
		selectedTCP.setOffset(new Pose6d(
				translateCoordinate(poseTextFields[0].getText(), selectedPose.getX()),
				translateCoordinate(poseTextFields[1].getText(),	selectedPose.getY()),
				translateCoordinate(poseTextFields[2].getText(), selectedPose.getZ()),
				translateRotation(poseTextFields[3].getText(), selectedPose.getRX()) % (2 * Math.PI),
				translateRotation(poseTextFields[4].getText(), selectedPose.getRY()) % (2 * Math.PI),
				translateRotation(poseTextFields[5].getText(), selectedPose.getRZ()) % (2 * Math.PI)));

		TCPSettings tcpSettings = installationLookupService.getTCPSettings();
		// Compares object identity, so the settings select again by name only when the edited TCP
		// is the very object they hold as selected.
		if (selectedTCP == tcpSettings.getSelectedTCP())
			tcpSettings.selectTCP(selectedTCP.getName());
		availablePoses.repaint();
		tcpPositionTab.updateComponents();
	}

	private double translateCoordinate(String toParse, double defaultValue) {
		double shown = PrimitiveUtils.parseDouble(toParse, Double.NaN);
		return Double.isNaN(shown) ? defaultValue : coordinateConverter.convertTo(shown);
	}

	/**
	 * Rotation text is used without unit conversion; the current value is the fallback when
	 * parsing fails.
	 */
	private double translateRotation(String toParse, double defaultValue) {
		return PrimitiveUtils.parseDouble(toParse, defaultValue);
	}

	/**
	 * Nothing to undo, because the offset is only changed inside requestApply.
	 */
	public void requestCancel() {
	}

}
