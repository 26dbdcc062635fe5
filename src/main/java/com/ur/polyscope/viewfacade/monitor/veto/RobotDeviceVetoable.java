package com.ur.polyscope.viewfacade.monitor.veto;

/**
 * The choice between the simulated and the real robot device; each device can be vetoed by any
 * number of classes, and can be chosen only while nothing vetoes it.
 */
public interface RobotDeviceVetoable {

    void addSimulatedDeviceVeto(Class<?> type);

    void removeSimulatedDeviceVeto(Class<?> type);

    void addRealDeviceVeto(Class<?> type);

    void removeRealDeviceVeto(Class<?> type);
}
