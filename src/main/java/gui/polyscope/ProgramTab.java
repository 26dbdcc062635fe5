/*
 * The run controls of the program tab: play, pause, stop and step buttons, added to the panel in
 * that order. Play, pause and stop call the `ProgramExecutor`. Step advances the current
 * `DashBoard` program one step and shows a warning dialog when the node is incomplete. The
 * buttons' enabled states come from `showState`, run once in the constructor from `DashBoard`'s
 * state and then on each program-state change, queued through `SwingUtil.invokeLater`.
 */
package gui.polyscope;

import com.ur.monitor.model.ProgramInfo;
import com.ur.resources.ImageResource;
import com.ur.swing.SwingUtil;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.program.ProgramExecutor;

import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The run controls of the program tab: play, pause, stop and step the current program. The
 * buttons follow the program state; contributions to the "ProgramTab" extension point join them.
 */
@Singleton
@ExtensionPoint(value = "ProgramTab")
public class ProgramTab extends JPanel implements DashBoard.ProgramStateListener {
    /**
     * The names set on the buttons, for example "play.ProgramTab".
     */
    public static final String PLAY = "play." + ProgramTab.class.getSimpleName();
    public static final String PAUSE = "pause." + ProgramTab.class.getSimpleName();
    public static final String STOP = "stop." + ProgramTab.class.getSimpleName();
    public static final String STEP = "step." + ProgramTab.class.getSimpleName();

    private final ProgramExecutor programExecutor;
    private final JButton play;
    private final JButton pause;
    private final JButton stop;
    private final JButton step;

    @Inject
    public ProgramTab(ProgramExecutor programExecutor) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        this.programExecutor = programExecutor;
        // `button` both creates and adds, so the panel shows the buttons in the order they are
        // made here.
        play = button(LanguagePack.getText("Play"), PLAY, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProgramTab.this.programExecutor.play();
            }
        });
        play.setIcon(ImageResource.play());
        pause = button(LanguagePack.getText("Pause"), PAUSE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProgramTab.this.programExecutor.pause();
            }
        });
        pause.setIcon(ImageResource.pause());
        stop = button(LanguagePack.getText("Stop"), STOP, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProgramTab.this.programExecutor.stop();
            }
        });
        stop.setIcon(ImageResource.stop());
        step = button(LanguagePack.getText("Step"), STEP, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                step();
            }
        });
        step.setIcon(ImageResource.step());
        // The buttons start from the state `DashBoard` holds now, before any change is reported.
        showState(DashBoard.getProgramState());
        // From here on, each change `DashBoard.setProgramState` reports reaches
        // `programStateChanged`.
        EventNotificationService.register(this, DashBoard.ProgramStateListener.class, this);
    }

    private JButton button(String text, String name, ActionListener listener) {
        JButton button = new JButton(text);
        button.setName(name);
        button.addActionListener(listener);
        add(button);
        return button;
    }

    private void step() {
        ProgramRootNode program = DashBoard.getProgram();
        // With no program loaded, Step does nothing.
        if (program == null) {
            return;
        }
        try {
            program.stepForward(programExecutor);
        } catch (ProgramRootNode.CannotSingleStepOnIncompleteProgram e) {
            Log.warning("Cannot step an incomplete node");
            URDialogCreator.showTitledWarningDialog(LanguagePack.getTextResource().cannotStep(), LanguagePack.getText("Node_Is_Incomplete"));
        }
    }

    @Override
    public void programStateChanged(ProgramInfo.ProgramState oldState, final ProgramInfo.ProgramState newState) {
        // The new state is captured in a final variable, and the buttons are changed in the queued
        // `Runnable`, not in the listener call.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                showState(newState);
            }
        });
    }

    /**
     * STOPPED enables play and step; PLAYING enables pause and stop; PAUSED enables play and stop.
     */
    private void showState(ProgramInfo.ProgramState state) {
        play.setEnabled(state != ProgramInfo.ProgramState.PLAYING);
        pause.setEnabled(state == ProgramInfo.ProgramState.PLAYING);
        stop.setEnabled(state != ProgramInfo.ProgramState.STOPPED);
        step.setEnabled(state == ProgramInfo.ProgramState.STOPPED);
    }
}
