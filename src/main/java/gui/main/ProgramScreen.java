/*
 * Shows the program tab as two cards: the new/load program screen and the program editing screen.
 * A bar above them holds the File and Edit buttons and the run controls. `enter` picks the card
 * from whether `DashBoard` holds a program. A post-new-program listener enables Edit and switches
 * to editing. It only switches while the `entered` flag, set by `enter` and cleared by `exit`,
 * says this screen is in use.
 */
package gui.main;

import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.event.EventManager;

import gui.polyscope.DashBoard;
import gui.polyscope.ProgramTab;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramPanel;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The program tab: the new/load program screen and the program editing screen, with the run
 * controls. A new or loaded program opens the editing screen.
 */
@Singleton
public class ProgramScreen extends CardPanel {

    /**
     * The names given to the two buttons with `setName`, for example "file.ProgramScreen" and
     * "edit.ProgramScreen".
     */
    public static final String FILE_BUTTON = "file." + ProgramScreen.class.getSimpleName();
    public static final String EDIT_BUTTON = "edit." + ProgramScreen.class.getSimpleName();

    private final FlippablePanel cards = new FlippablePanel();
    private final JButton editButton;
    /**
     * True from `enter` until `exit`. A new program opens the editing card only while this is set,
     * so a program loaded elsewhere does not change cards behind the user's back.
     */
    private boolean entered;

    @Inject
    ProgramScreen(NewProgramPanel newProgramPanel, ProgramPanel programPanel, ProgramTab runControls, EventManager eventManager) {
        cards.setCardParent(this);
        cards.addCardPanel(newProgramPanel);
        cards.addCardPanel(programPanel);

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        JButton fileButton = new JButton(LanguagePack.getText("Main_Program_File"));
        fileButton.setName(FILE_BUTTON);
        fileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // File is never disabled, so the new/load screen can always be reached.
                cards.switchTo(NewProgramPanel.class);
            }
        });
        // Kept as a field because both `enter` and the program listener update its enabled state.
        editButton = new JButton(LanguagePack.getText("Main_Program_Edit"));
        editButton.setName(EDIT_BUTTON);
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cards.switchTo(ProgramPanel.class);
            }
        });
        bar.add(fileButton);
        bar.add(editButton);
        JPanel north = new JPanel(new BorderLayout());
        north.add(bar, BorderLayout.WEST);
        north.add(runControls, BorderLayout.EAST);
        add(north, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);

        // The listener only queues work through `SwingUtil.invokeLater`; the button and cards are
        // changed in that `Runnable`, not in the event callback itself.
        eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostNewProgram() {
                SwingUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The program is read again when the `Runnable` runs. If it is null by
                        // then, Edit is disabled and the current card stays.
                        editButton.setEnabled(DashBoard.getProgram() != null);
                        if (entered && DashBoard.getProgram() != null) {
                            cards.switchTo(ProgramPanel.class);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the editing screen when there is a program, else the new/load program screen.
     */
    @Override
    public void enter(Object argument) {
        entered = true;
        editButton.setEnabled(DashBoard.getProgram() != null);
        // With no program the new/load panel is wanted; with a loaded program, the editing panel.
        Class<? extends CardPanel> wanted = DashBoard.getProgram() == null ? NewProgramPanel.class : ProgramPanel.class;
        // Exact class comparison. When the wanted card already shows, it is entered again with the
        // argument instead of being switched to.
        if (cards.getCurrentCard().getClass() == wanted) {
            cards.enterActiveChild(argument);
        } else {
            cards.switchTo(wanted, argument);
        }
    }

    @Override
    public Object exit() {
        // Cleared before the active card is left. The value returned is whatever that card's
        // `exit` returns.
        entered = false;
        return cards.exitActiveChild();
    }
}
