package com.ur.view.polyscope.persistence.installation;

import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;

/**
 * The screens that load, save and create installations switch cards in the flip manager the
 * user is working in.
 */
public final class InstallationFilePersistence {
    private InstallationFilePersistence() {
    }

    public static FlipManager getFlipManager() {
        return new FlipManagerProvider().get();
    }
}
