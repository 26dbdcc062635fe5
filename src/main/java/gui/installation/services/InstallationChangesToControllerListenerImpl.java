/*
 * Forwards installation change notifications to the controller, but only when the changed
 * TCPSettings object is the one held by the current installation. A TCP change pauses any running
 * program and then sends the selected TCP's offset as the new transform. Payload and
 * center-of-gravity changes only pause the program.
 */
package gui.installation.services;

import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.tcp.domain.TCPSettings;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

public class InstallationChangesToControllerListenerImpl implements RobotInstallation.InstallationChangesToControllerListener {
  private final RobotInstallationLookupService robotInstallationLookupService;

  @Inject
  public InstallationChangesToControllerListenerImpl(RobotInstallationLookupService robotInstallationLookupService) {
    this.robotInstallationLookupService = robotInstallationLookupService;
  }

  private boolean shouldChangesBeApplied(TCPSettings tcpSettings) {
    // Compares by identity, so settings belonging to any other installation are ignored, as is
    // every change when no installation is loaded.
    if(robotInstallationLookupService.getInstallation() != null && robotInstallationLookupService.getInstallation().getTCPSettings() == tcpSettings) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void tcpSettingsChanged(TCPSettings tcpSettings) {
    if (shouldChangesBeApplied(tcpSettings)) {
      ControllerSocketSender.pauseProgramIfRunning();
      // Pausing comes first, so the new transform is sent while no program is running.
      ControllerSocketSender.sendSetTCPTransform(tcpSettings.getSelectedTCP().getOffset());
    }
  }

  @Override
  public void toolPayloadChanged(TCPSettings tcpSettings) {
    if (shouldChangesBeApplied(tcpSettings)) {
      ControllerSocketSender.pauseProgramIfRunning();
    }
  }

  @Override
  public void centerOfGravityChanged(TCPSettings tcpSettings) {
    if (shouldChangesBeApplied(tcpSettings)) {
      ControllerSocketSender.pauseProgramIfRunning();
    }
  }
}
