/*
 * Shows the main program's name and two flags, and writes each flag back as soon as its box is
 * clicked. The readonly service is passed on, so CommandPanel disables the boxes while the program
 * runs.
 */
package gui.commandpanels;

import gui.program.MainProgram;
import gui.program.ProgramReadonlyService;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The card of the robot program: whether it loops forever and whether it sets the variables'
 * initial values.
 */
public class ProgramCard extends CommandPanel<MainProgram> {
    public static final String LOOP_FOREVER = "loopForever." + ProgramCard.class.getSimpleName();
    public static final String INIT_VARIABLES = "initVariables." + ProgramCard.class.getSimpleName();

    private final JLabel nameLabel = new JLabel();
    private final JCheckBox loopForever = new JCheckBox(LanguagePack.getText("Program_Loops_Forever"));
    private final JCheckBox initVariables = new JCheckBox(LanguagePack.getText("Set_Initial_Variable_Values"));

    @Inject
    public ProgramCard(ProgramReadonlyService programReadonlyService) {
        super(MainProgram.class, programReadonlyService);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        loopForever.setName(LOOP_FOREVER);
        initVariables.setName(INIT_VARIABLES);
        content.add(nameLabel);
        content.add(loopForever);
        content.add(initVariables);
        add(content);
        // These listeners call the node directly, not through editListener, so the change is not
        // wrapped in an undo sequence and updateCard is not run afterwards.
        loopForever.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The node stores the opposite flag, run only once: ticking the box stores false,
                // clearing it stores true.
                node.setRunOnlyOnce(!loopForever.isSelected());
            }
        });
        initVariables.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                node.setInitVarsEnabled(initVariables.isSelected());
            }
        });
    }

    @Override
    protected void updateCard() {
        // Uses the root node's name, falling back to the node's own toString when there is no root
        // node.
        nameLabel.setText(node.getProgramRootNode() == null ? node.toString() : node.getProgramRootNode().getName());
        // setSelected fires no action event, so filling the boxes here does not call the listeners
        // above.
        loopForever.setSelected(!node.getRunOnlyOnce());
        initVariables.setSelected(node.getInitVarsEnabled());
    }
}
