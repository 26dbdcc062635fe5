/*
 * Shows joint firmware update progress as a task monitor bar and ends it with a success or failure
 * dialog. It registers itself for FirmwareUpdateListener events. Each status update opens or
 * advances the bar, reports success at 100 percent, or reports failure after the third attempt. A
 * timer that runs once a second closes the bar when no status arrived since its previous tick, so
 * the bar goes away shortly after messages stop. The received flag and the progress handle are
 * shared between the event thread and the timer thread and are guarded by this object's lock.
 */
package com.ur.view.system.firmwareupdate;

import com.ur.i18n.TextResource;
import com.ur.util.event.EventManager;

import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class FirmwareUpdateNotifier implements FirmwareUpdateListener {

    private static final byte MAX_FIRMWARE_UPDATE_ATTEMPTS = 3;

    private final TaskMonitor taskMonitor;
    private int lastSeenFirmwareUpdateAttempt = -1;
    private Future<?> firmwareProgress = null;
    /**
     * Every status update sets this flag and each timer tick clears it; a tick that finds it still
     * clear closes the bar.
     */
    private boolean firmwareUpdateMessageReceived;

    @Inject
    public FirmwareUpdateNotifier(TaskMonitor taskMonitor,
                                  final EventManager eventManager) {
        this.taskMonitor = taskMonitor;

        // Daemon timer that first runs at once and then every 1000 ms, so it does not keep the JVM
        // alive.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (FirmwareUpdateNotifier.this) {
                    if (!firmwareUpdateMessageReceived) {
                        closeProgressBar();
                    }

                    firmwareUpdateMessageReceived = false;
                }
            }
        }, new Date(), 1000);

        // The strong registration keeps this notifier reachable through the event manager.
        eventManager.addStrongListener(FirmwareUpdateListener.class, this);
    }

    @Override
    public void updateStatus(int firmwareUpdateAttempt, int firmwareUpdatePercentComplete) {
        synchronized (this) { firmwareUpdateMessageReceived = true; }
        // For example, attempt 4 at any percent is a failure, attempt 2 at 100 is a success, and
        // attempt 2 at 40 shows progress.
        if(firmwareUpdateAttempt > MAX_FIRMWARE_UPDATE_ATTEMPTS) {
            showFirmwareUpdateFailure();
        }
        else if (firmwareUpdatePercentComplete >= 100) {
            showFirmwareUpdateSuccess();
        }
        else {
            showFirmwareUpdateProgress(firmwareUpdateAttempt, firmwareUpdatePercentComplete);
        }
    }

    private synchronized void showFirmwareUpdateProgress(int attempt, int percentComplete) {
        // A new bar starts when none is open or the attempt number changed, and from the second
        // attempt on its title includes the attempt count; every update then advances the current
        // bar by one step.
        if(firmwareProgress == null || attempt != lastSeenFirmwareUpdateAttempt) {
            lastSeenFirmwareUpdateAttempt = attempt;
            String title;

            if(lastSeenFirmwareUpdateAttempt == 1) {
                title = LanguagePack.getTextResource().UpdatingJointFirmware();
            }
            else {
                title = LanguagePack.getTextResource().UpdatingJointFirmwareWithAttempt(
                        lastSeenFirmwareUpdateAttempt, MAX_FIRMWARE_UPDATE_ATTEMPTS);
            }

            firmwareProgress = taskMonitor.start(title, percentComplete);
        }
        taskMonitor.increaseProgress();
    }

    private void showFirmwareUpdateSuccess() {
        closeProgressBar();
        TextResource textResource = LanguagePack.getTextResource();
        URDialogCreator.showMessageDialog(textResource.firmwareUpdateSuccessMessage());
    }

    private void showFirmwareUpdateFailure() {
        closeProgressBar();
        URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().firmwareUpdateFailed());
    }

    private synchronized void closeProgressBar() {
        if (firmwareProgress != null) {
            taskMonitor.stop(firmwareProgress);
            firmwareProgress = null;
        }
    }
}
