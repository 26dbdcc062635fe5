package gui.commandpanels;

import com.ur.swing.api.input.TextUserInput;
import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationStrategy;

import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The waypoint card both generations share: the waypoint's name, teaching it where the robot
 * stands, and its blend radius. The generations differ in how the buttons look.
 */
abstract class TaughtWaypointCard extends WaypointCard {
    public static final String RENAME_WAYPOINT = "renameWaypoint." + WaypointCard.class.getSimpleName();
    public static final String BLEND_RADIUS = "blendRadius." + WaypointCard.class.getSimpleName();

    private final TextUserInput textUserInput;
    protected final JLabel nameLabel = new JLabel();
    protected final JLabel stateLabel = new JLabel();
    protected final JButton renameButton = new JButton(LanguagePack.getTextResource().Rename());
    protected final JButton setWaypointButton = new JButton(LanguagePack.getTextResource().setThisPoint());
    protected final JTextField blendRadiusField = new JTextField(8);

    protected TaughtWaypointCard(TextUserInput textUserInput) {
        this.textUserInput = textUserInput;
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        JPanel namePanel = new JPanel();
        namePanel.add(nameLabel);
        namePanel.add(renameButton);
        content.add(namePanel);
        content.add(stateLabel);
        setWaypointButton.setName(SET_WAYPOINT);
        renameButton.setName(RENAME_WAYPOINT);
        blendRadiusField.setName(BLEND_RADIUS);
        content.add(setWaypointButton);
        JPanel blendPanel = new JPanel();
        blendPanel.add(new JLabel(LanguagePack.getText("Blend_radius")));
        blendPanel.add(blendRadiusField);
        blendPanel.add(new JLabel(Units.getText().unitMm()));
        content.add(blendPanel);
        add(content);

        renameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String name = textUserInput.requestText(TaughtWaypointCard.this, node.getName(), false, ValidationStrategy.ALWAYS_VALID);
                if (name != null && !name.trim().isEmpty()) {
                    node.setName(name.trim());
                    updateCard();
                }
            }
        });
        setWaypointButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PositionCard.teachHere(node);
                updateCard();
            }
        });
        blendRadiusField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseBlendValue(blendRadiusField);
            }
        });
    }

    @Override
    protected void updateCard() {
        nameLabel.setText(node.getName());
        stateLabel.setText(node.isUndefined() ? LanguagePack.getText("Position_Not_Defined") : LanguagePack.getText("Position_Defined"));
        blendRadiusField.setText(Units.convert_from_m(node.getBlendRadius()));
    }
}
