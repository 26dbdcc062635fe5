/*
 * Gives the illustrations used on setup screens and wizards. Each method asks ImageLoader for one
 * named image file in the one shared folder.
 */
package com.ur.resources;

import gui.tools.dialogs.ImageLoader;

import javax.swing.Icon;

/**
 * Illustrations of the setup screens and wizards, from /resources/images/illustrations/.
 */
public class IllustrationImageResource {

    /**
     * Passed to ImageLoader together with each file name.
     */
    private static final String FOLDER = "/resources/images/illustrations/";

    public static Icon smoothTransitionGraph() {
        return ImageLoader.getIconImage(FOLDER, "smooth-transition-graph.png");
    }

    public static Icon toolAxisIllustration() {
        return ImageLoader.getIconImage(FOLDER, "tool-axis.png");
    }

    public static Icon teachPlaneAll() {
        return ImageLoader.getIconImage(FOLDER, "teach-plane-all.png");
    }

    public static Icon teachPlane1() {
        return ImageLoader.getIconImage(FOLDER, "teach-plane-1.png");
    }

    public static Icon teachPlane2() {
        return ImageLoader.getIconImage(FOLDER, "teach-plane-2.png");
    }

    public static Icon teachPlane3() {
        return ImageLoader.getIconImage(FOLDER, "teach-plane-3.png");
    }
}
