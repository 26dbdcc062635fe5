package com.ur.polyscope.visualizer;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * STAND-IN: a toggle button laid over the 3D view. Toggled means the
 * thing it stands for is hidden.
 */
public class J3DToggleButton extends JToggleButton {

    public J3DToggleButton(String text, Image image, int width, int height) {
        super(text, new ImageIcon(image));
        setSize(width, height);
    }

    public boolean isToggled() {
        return isSelected();
    }

    public void setToggled(boolean toggled) {
        setSelected(toggled);
    }
}
