/*
 * Creates a Privilege for any restricted point, all sharing one password manager and one provider
 * of the main view's flip manager. The main view is looked up only inside that provider's get,
 * which Privilege calls from requestAccess, so building this singleton does not need the main view
 * yet.
 */
package com.ur.polyscope.security.impl;

import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.PasswordManager;
import com.ur.polyscope.security.Privilege;
import com.ur.polyscope.security.Privileges;
import com.ur.swing.FlipManager;

import gui.main.MainView;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Privileges whose password screens are shown in the main screen area.
 */
@Singleton
public class PrivilegesImpl implements Privileges {

    private final PasswordManager passwordManager;
    private final Provider<FlipManager> mainFlipManager;

    @Inject
    PrivilegesImpl(PasswordManager passwordManager, final Provider<MainView> mainView) {
        this.passwordManager = passwordManager;
        this.mainFlipManager = new Provider<FlipManager>() {
            @Override
            public FlipManager get() {
                return mainView.get().getFlipManager();
            }
        };
    }

    @Override
    public Privilege getPrivilege(LockableRestrictedPoint point) {
        // Each call builds a new Privilege; two for the same point are distinct objects reading
        // the same password state.
        return new Privilege(point, passwordManager, mainFlipManager);
    }
}
