package com.ur.polyscope.viewfacade.swing;

import java.awt.Dimension;

import javax.swing.LookAndFeel;

/**
 * An optional appearance for the whole GUI: the screen resolution the content is fixed to and the
 * look and feel to use.
 */
public interface Skin {

    Dimension getResolution();

    /**
     * @return the look and feel, or null for the default one
     */
    LookAndFeel getLookAndFeel();
}
