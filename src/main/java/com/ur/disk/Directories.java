package com.ur.disk;

import com.ur.domain.Settings;

import java.io.File;

/**
 * The folders the program works in, as Settings names them (each created when missing).
 */
public final class Directories {

    private Directories() {
    }

    public static File home() {
        return Settings.getHomeDir();
    }

    public static File programs() {
        return Settings.getProgramDir();
    }

    /**
     * The folder that holds the controller configuration file (urcontrol.conf).
     */
    public static File urcontrol() {
        return Settings.getUrControlDir();
    }
}
