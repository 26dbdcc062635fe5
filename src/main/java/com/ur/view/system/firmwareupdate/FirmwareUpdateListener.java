/*
 * Callback for joint firmware update progress: the current attempt number and percent complete.
 */
package com.ur.view.system.firmwareupdate;

public interface FirmwareUpdateListener {
    void updateStatus(int firmwareUpdateAttempt, int firmwareUpdatePercentComplete);
}
