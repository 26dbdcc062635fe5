/*
 * The G3 structure tab: Before and After radio buttons that set where new nodes go, with the
 * add-node buttons under them and the edit buttons at the bottom. On enter the radio buttons are
 * set from the InsertionStrategySelector, the tab registers for program state changes and
 * read-only handling is applied. State changes queue the read-only handling on the event thread.
 * While the program is read-only the whole tab is disabled recursively, and the components
 * switched off are recorded so they can be enabled again.
 */
package gui.polyscope.program;

import com.ur.monitor.model.ProgramInfo;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;

import gui.polyscope.DashBoard;
import gui.program.ProgramReadonlyService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The G3 structure tab: insert commands before or after the selected node, and move, copy, cut,
 * paste, delete and suppress nodes. It cannot be used while the program runs.
 */
public class StructureTab extends CardPanel implements DashBoard.ProgramStateListener {
    /**
     * Component names for the radio buttons; this one is "insertBefore." followed by the class's
     * simple name.
     */
    public static final String INSERT_BEFORE = "insertBefore." + StructureTab.class.getSimpleName();
    public static final String INSERT_AFTER = "insertAfter." + StructureTab.class.getSimpleName();

    private final InsertionStrategySelector insertionStrategySelector;
    private final ProgramReadonlyService programReadonlyService;
    private final JRadioButton before = new JRadioButton(LanguagePack.getText("Before"));
    private final JRadioButton after = new JRadioButton(LanguagePack.getText("After"));
    private final List<Component> disabledWhileReadonly = new ArrayList<Component>();

    @Inject
    StructureTab(AddNodeActionFactory addNodeActionFactory, EditProgramActionFactory editProgramActionFactory,
            InsertionStrategySelector insertionStrategySelector, ProgramReadonlyService programReadonlyService) {
        this.insertionStrategySelector = insertionStrategySelector;
        this.programReadonlyService = programReadonlyService;
        before.setName(INSERT_BEFORE);
        after.setName(INSERT_AFTER);
        // The group keeps at most one of the two buttons selected.
        ButtonGroup placement = new ButtonGroup();
        placement.add(before);
        placement.add(after);
        ActionListener choose = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // One listener serves both buttons and writes before's state, so clicking After
                // stores false.
                StructureTab.this.insertionStrategySelector.setInsertBefore(before.isSelected());
            }
        };
        before.addActionListener(choose);
        after.addActionListener(choose);
        JPanel placementPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        placementPanel.add(before);
        placementPanel.add(after);

        JPanel insert = new JPanel(new BorderLayout());
        insert.add(placementPanel, BorderLayout.NORTH);
        insert.add(ProgramEditButtons.addNodeButtons(addNodeActionFactory), BorderLayout.CENTER);
        add(insert, BorderLayout.CENTER);
        add(ProgramEditButtons.editButtons(editProgramActionFactory), BorderLayout.SOUTH);
    }

    @Override
    public void enter(Object argument) {
        // Both buttons are set explicitly from the selector each time the tab is entered.
        before.setSelected(insertionStrategySelector.isInsertBefore());
        after.setSelected(!insertionStrategySelector.isInsertBefore());
        EventNotificationService.register(this, DashBoard.ProgramStateListener.class, this);
        // State changes are not heard while exited, so the current state is applied on entering.
        updateReadonly();
    }

    @Override
    public Object exit() {
        // Components disabled here stay disabled after exit until updateReadonly runs again.
        EventNotificationService.unregister(this, DashBoard.ProgramStateListener.class);
        return null;
    }

    /**
     * Play, pause and stop make the program read-only or editable again.
     */
    @Override
    public void programStateChanged(ProgramInfo.ProgramState oldState, ProgramInfo.ProgramState newState) {
        // Deferred to the event thread.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateReadonly();
            }
        });
    }

    private void updateReadonly() {
        if (programReadonlyService.isReadonly()) {
            // Disables this whole tab, the radio buttons included.
            SwingUtil.setEnabledRecursive(this, false, disabledWhileReadonly);
        } else if (!disabledWhileReadonly.isEmpty()) {
            SwingUtil.setEnabledComponents(disabledWhileReadonly, true);
            disabledWhileReadonly.clear();
        }
    }
}
