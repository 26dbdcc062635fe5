package com.ur.polyscope.viewfacade.monitor;

import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.program.PlayProgramRequirement;

import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.NonBlockingDialogCreator;

import javax.inject.Inject;

/**
 * Work that moves the robot needs it running in a normal or reduced safety state. When it is not,
 * the user is offered the way to the initialization screen.
 */
public class RunningRobotRequirement implements PlayProgramRequirement {
    private final NonBlockingDialogCreator dialogCreator;

    @Inject
    public RunningRobotRequirement(NonBlockingDialogCreator dialogCreator) {
        this.dialogCreator = dialogCreator;
    }

    /**
     * @return true when the robot is running; otherwise the user is told and false is returned
     */
    public boolean checkAndInformBadState() {
        RobotState state = RobotState.getLatestRobotState();
        if (state.robotMode == RobotMode.RUNNING
                && (state.masterSafetyState == SafetyMode.NORMAL || state.masterSafetyState == SafetyMode.REDUCED)) {
            return true;
        }
        TextResource text = LanguagePack.getTextResource();
        dialogCreator.showBadRobotStateConfirmationDialog(new LegacyConfirmationMessage(text.robotNotRunningTitle(),
                text.robotNotRunningExplanation(), text.goToInitializationScreen()), null);
        return false;
    }
}
