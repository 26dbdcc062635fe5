package com.ur.view.installation;

import com.ur.util.logging.Log;

import gui.polyscope.DashBoard;

/**
 * No one stands at the pendant when the dashboard server loads an installation: the load runs
 * without questions, which take their default answers.
 */
public class AutoConfirmInstallationLoadFileCompleted implements LoadFileCompleted {

    @Override
    public void preparingToLoad(String fileName) {
        Log.info("Loading installation " + fileName + " without popups");
        DashBoard.autoLoadingNoPopups = true;
    }

    @Override
    public void completed() {
        Log.info("Installation loaded");
    }

    @Override
    public void dispose() {
        DashBoard.autoLoadingNoPopups = false;
    }
}
