package com.ur.view.domain;

import com.ur.dashboardserver.DashboardServer;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.util.logging.Log;

import java.io.IOException;

/**
 * Starts the dashboard server, which answers the bound dashboard actions, with the program.
 */
public class ServiceBinderImpl implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
    }

    @Override
    public void load(Builder builder) {
        try {
            builder.get(DashboardServer.class).start();
        } catch (IOException e) {
            Log.error("The dashboard server could not start", e);
        }
    }
}
