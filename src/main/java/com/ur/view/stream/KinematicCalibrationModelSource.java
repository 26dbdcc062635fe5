/*
 * Publishes kinematics calibration values to subscribers of a singleton model source; emit passes
 * each value straight to the inherited broadcaster.
 */
package com.ur.view.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.Source;

import gui.program.KinematicsCalibration;

import javax.inject.Singleton;

@Singleton
@Source(KinematicsCalibration.class)
public class KinematicCalibrationModelSource extends ModelSource<KinematicsCalibration> {

    public void emit(KinematicsCalibration kinematicsCalibration) {
        broadcaster.next(kinematicsCalibration);
    }
}
