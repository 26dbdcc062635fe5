package com.ur.view.system.screencalibration;

import com.ur.domain.Settings;

import java.io.File;

/**
 * Keeps the touch screen calibration in the controller configuration folder.
 */
public class FileLocationProviderImpl implements FileLocationProvider {

    @Override
    public File getCalibrationFile() {
        return new File(Settings.getUrControlDir(), "touchscreen.calibration");
    }
}
