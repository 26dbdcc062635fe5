package com.ur.view.stream;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;

/**
 * Registers the consumers of the controller's robot state stream that this package reads. The
 * kinematics they emit go to the KinematicCalibrationModelSource that the controller binding
 * binds; the start-up log message is made once the window shows.
 */
public class ServiceBinderImpl implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindToExtensionPoint(RobotStatePackageConsumer.class, KinematicsInfoPackageConsumer.class);
    }

    @Override
    public void load(Builder builder) {
    }
}
