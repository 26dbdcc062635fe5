package com.ur.view.tcp.infrastructure;

import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.MoveTab;
import com.ur.swing.DisplayMessageFactory;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of the TCP tab that teaches part of a TCP offset from robot poses: each pose is taken
 * on the move tab, and OK computes the result from the flange poses and hands it to the tab.
 * While active the tab shows it instead of its illustration.
 */
public abstract class TCPTeachPanelBase extends JPanel {

    protected final TCPConfigurationTab tab;
    protected final TextResource textResource;
    /** Flange poses (the tool pose without the TCP offset in use when taken); null while not set. */
    protected final Pose6d[] flangePoses;
    private final JButton[] pointButtons;
    private final JButton okButton;
    private boolean active;

    protected TCPTeachPanelBase(TCPConfigurationTab tab, TextResource textResource, int points, String instruction) {
        super(new BorderLayout(5, 5));
        this.tab = tab;
        this.textResource = textResource;
        flangePoses = new Pose6d[points];
        pointButtons = new JButton[points];
        add(new JLabel("<html>" + instruction + "</html>"), BorderLayout.NORTH);
        JPanel pointsPanel = new JPanel(new GridLayout(points, 1, 5, 5));
        for (int i = 0; i < points; i++) {
            final int index = i;
            pointButtons[i] = new JButton();
            pointButtons[i].setName("POINT" + i + "." + getClass().getSimpleName());
            pointButtons[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    teachPoint(index);
                }
            });
            pointsPanel.add(pointButtons[i]);
        }
        add(pointsPanel, BorderLayout.CENTER);
        okButton = new JButton(textResource.OK());
        okButton.setName("OK." + getClass().getSimpleName());
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (apply()) {
                    finish();
                } else {
                    DisplayMessageFactory.error(okButton, LanguagePack.getText("The poses do not determine the result; teach them again with the tool in clearly different orientations"));
                }
            }
        });
        JButton cancel = new JButton(textResource.Cancel());
        cancel.setName("CANCEL." + getClass().getSimpleName());
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
        enter();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A panel made active starts with no poses.
     */
    public void setActive(boolean active) {
        if (active && !this.active) {
            java.util.Arrays.fill(flangePoses, null);
        }
        this.active = active;
        enter();
    }

    /**
     * Refreshes the panel from the poses taught so far.
     */
    public void enter() {
        boolean all = true;
        for (int i = 0; i < flangePoses.length; i++) {
            pointButtons[i].setText(LanguagePack.getText("Point") + " " + (i + 1) + (flangePoses[i] == null ? ": " + LanguagePack.getText("set") : ": \u2713"));
            all &= flangePoses[i] != null;
        }
        okButton.setEnabled(all);
    }

    /**
     * Puts the robot's present flange pose at the index; the move tab calls this on OK.
     */
    protected void setPose(int index, Pose6d toolPose, Pose6d tcpOffset) {
        flangePoses[index] = toolPose.getPoseWithModifiedOffset(tcpOffset, new Pose6d());
        enter();
    }

    private void teachPoint(final int index) {
        tab.stackCurrentCardAndSwitchTo(MoveTab.class, new MoveTab.Callback() {
            @Override
            public void onOk(Pose6d pose, JointPositionVector jointAngles, Pose6d target) {
                setPose(index, pose, RobotState.getLatestRobotState().tcpOffset);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void finish() {
        setActive(false);
        tab.updateComponents();
    }

    /**
     * Computes the result from the flange poses and gives it to the tab.
     *
     * @return false when the poses do not determine a result
     */
    protected abstract boolean apply();
}
