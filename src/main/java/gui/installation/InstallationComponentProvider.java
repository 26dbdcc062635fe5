package gui.installation;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;

import javax.inject.Provider;

/**
 * Makes a component for an installation read from an old file, which had no node for it.
 */
public interface InstallationComponentProvider extends Provider<InstallationComponent> {
    @Override
    InstallationComponent get();
}
