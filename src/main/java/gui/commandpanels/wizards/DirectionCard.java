package gui.commandpanels.wizards;

import com.ur.swing.units.Units;

import gui.commandpanels.CommandPanel;
import gui.program.DirectionNode;
import gui.program.ProgramReadonlyService;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The card of a direction (move until): whether it stops after a distance, and which.
 */
public class DirectionCard extends CommandPanel<DirectionNode> {
    public static final String STOP_AT_DISTANCE = "stopAtDistance." + DirectionCard.class.getSimpleName();
    public static final String MAX_DISTANCE = "maxDistance." + DirectionCard.class.getSimpleName();

    private final JCheckBox stopAtDistance = new JCheckBox(LanguagePack.getText("Stop_At_Distance"));
    private final JTextField maxDistance = new JTextField(8);

    @Inject
    public DirectionCard(ProgramReadonlyService programReadonlyService) {
        super(DirectionNode.class, programReadonlyService);
        stopAtDistance.setName(STOP_AT_DISTANCE);
        maxDistance.setName(MAX_DISTANCE);
        JPanel content = new JPanel();
        content.add(stopAtDistance);
        content.add(maxDistance);
        content.add(new JLabel(Units.getText().unitMm()));
        add(content, java.awt.BorderLayout.NORTH);
        ActionListener edit = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyDistance();
            }
        };
        stopAtDistance.addActionListener(edit);
        maxDistance.addActionListener(edit);
    }

    private void applyDistance() {
        if (!stopAtDistance.isSelected()) {
            node.setStopAtDistance(false);
            return;
        }
        try {
            node.setMaxDistanceAndStopAtDistance(Math.abs(Units.convert_to_m(maxDistance.getText())));
        } catch (RuntimeException e) {
            maxDistance.setText(Units.convert_from_m(node.getMaxDistance()));
        }
    }

    @Override
    protected void updateCard() {
        stopAtDistance.setSelected(node.isStopAtDistance());
        maxDistance.setText(Units.convert_from_m(node.getMaxDistance()));
    }
}
