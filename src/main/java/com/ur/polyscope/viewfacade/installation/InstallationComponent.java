package com.ur.polyscope.viewfacade.installation;

/**
 * A part of the installation, held by the installation under the class getType returns.
 */
public interface InstallationComponent {
    Class<?> getType();
}
