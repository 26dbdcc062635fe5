/*
 * Gives the icons of buttons and status lamps. Each method asks ImageLoader for one named image
 * file in the one shared folder.
 */
package com.ur.resources;

import gui.tools.dialogs.ImageLoader;

import javax.swing.Icon;

/**
 * Icons of buttons and status lamps, from /resources/images/buttons/.
 */
public class ButtonImageResource {

    /**
     * Passed to ImageLoader together with each file name.
     */
    private static final String FOLDER = "/resources/images/buttons/";

    public static Icon grayLed() {
        return ImageLoader.getIconImage(FOLDER, "led-gray.png");
    }

    public static Icon greenLed() {
        return ImageLoader.getIconImage(FOLDER, "led-green.png");
    }

    public static Icon selectedIOEnabled() {
        return ImageLoader.getIconImage(FOLDER, "io-selected-enabled.png");
    }

    public static Icon unselectedIOEnabled() {
        return ImageLoader.getIconImage(FOLDER, "io-unselected-enabled.png");
    }

    public static Icon selectedIODisabled() {
        return ImageLoader.getIconImage(FOLDER, "io-selected-disabled.png");
    }

    public static Icon unselectedIODisabled() {
        return ImageLoader.getIconImage(FOLDER, "io-unselected-disabled.png");
    }
}
