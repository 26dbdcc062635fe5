package com.ur.view.system.screencalibration;

import java.io.File;

/**
 * Names the file that keeps the touch screen calibration.
 */
public interface FileLocationProvider {

    File getCalibrationFile();
}
