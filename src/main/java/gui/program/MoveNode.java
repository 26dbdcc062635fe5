/*
 * Move command node whose motion behaviour comes from MotionDefiningNode. This class only sets its
 * display name, its editing card and a label that reflects the motion type.
 */
package gui.program;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.MoveCard;
import gui.configuration.ConfigurationSettings;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moves the robot through its waypoints: MoveJ in joint space, MoveL along lines, MoveP at
 * constant tool speed.
 */
public class MoveNode extends MotionDefiningNode {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private and created by injection, which supplies the reference service and the
     * settings.
     */
    @Inject
    MoveNode(ProgramReferenceService programReferenceService, ConfigurationSettings settings) {
        super(programReferenceService, settings);
        nodeTypeName = LanguagePack.getText("Move");
    }

    @Override
    public Class<? extends CommandPanel<MoveNode>> getCardClass() {
        return MoveCard.class;
    }

    @Override
    public MoveNode clone() {
        return (MoveNode) super.clone();
    }

    @Override
    public String toString() {
        // Any motion type other than linear or process is shown as MoveJ.
        switch (getMotionType()) {
        case LINEAR_MOVE:
            return LanguagePack.getText("MoveL");
        case PROCESS_MOVE:
            return LanguagePack.getText("MoveP");
        default:
            return LanguagePack.getText("MoveJ");
        }
    }
}
