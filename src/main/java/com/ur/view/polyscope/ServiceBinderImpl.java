/*
 * Wires two services into the injection builder: bind maps the export action to its provider, and
 * load builds the firmware update notifier, then starts a flight recorder over the bound probes
 * and hands it to each consumer.
 */
package com.ur.view.polyscope;

import com.ur.domain.Settings;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.log.ExportAction;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.view.runtimeexception.ExportActionProvider;
import com.ur.view.system.firmwareupdate.FirmwareUpdateNotifier;

import gui.main.ShutdownManager;

import java.io.File;

/**
 * Binds the report export action and, at load, starts the firmware update notifier and the flight
 * recorder with the bound probes, handing it to its consumers.
 */
public class ServiceBinderImpl implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindProvider(ExportAction.class, ExportActionProvider.class);
    }

    @Override
    public void load(Builder builder) {
        // The result is dropped; the call only makes the builder create the notifier.
        builder.get(FirmwareUpdateNotifier.class);

        final FlightRecorder flightRecorder = new FlightRecorder(builder.getExtensions(FlightRecorderProbe.class),
                new File(Settings.getHomeDir(), "flightreports"));
        // Started before the consumers get it, so each receives a running recorder with its
        // reporter; the shutdown task below stops it when the program exits.
        flightRecorder.start();
        for (FlightRecorderConsumer each : builder.getExtensions(FlightRecorderConsumer.class)) {
            each.setFlightRecorder(flightRecorder, flightRecorder.getReporter());
        }
        ShutdownManager.addShutdownTask(new Runnable() {
            @Override
            public void run() {
                flightRecorder.stop();
            }
        });
    }
}
