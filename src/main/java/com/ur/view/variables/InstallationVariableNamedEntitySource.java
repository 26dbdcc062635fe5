/*
 * Supplies the installation's variables to the naming system as named entities, and reports one
 * reserved name.
 */
package com.ur.view.variables;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.view.variables.domain.InstallationVariables;

import gui.configuration.RobotInstallationSite;
import gui.installation.naming.NamedEntitySource;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

public class InstallationVariableNamedEntitySource implements NamedEntitySource {

    private final RobotInstallationSite site;

    @Inject
    public InstallationVariableNamedEntitySource(RobotInstallationSite site) {
        this.site = site;
    }

    @Override
    public Collection<? extends NamedEntity> getNamedEntities() {
        // The installation is fetched from the site on each call, so the result follows whichever
        // installation the site currently holds.
        return site.getInstallation().getComponent(InstallationVariables.class).getInstallationVariables();
    }

    @Override
    public Collection<? extends String> reservedNames() {
        // A single fixed reserved name, returned as an immutable singleton set.
        return Collections.singleton("i_var");
    }
}
