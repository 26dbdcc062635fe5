package com.ur.view.polyscope.module;

import com.ur.view.domain.installation.PreCreateInstallation;

import javax.inject.Inject;

/**
 * A new installation starts without the contribution data of the one before.
 */
public class ClearContributionsBeforeLoadInstallation implements PreCreateInstallation {
    private final InstallationContributionsProvider provider;

    @Inject
    public ClearContributionsBeforeLoadInstallation(InstallationContributionsProvider provider) {
        this.provider = provider;
    }

    @Override
    public void preCreate() {
        provider.clearData();
    }
}
