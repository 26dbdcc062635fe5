package com.ur.view.domain.installation;

/**
 * Runs before a new installation object is created.
 */
public interface PreCreateInstallation {
    void preCreate();
}
