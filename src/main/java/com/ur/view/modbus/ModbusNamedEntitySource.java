/*
 * Hands the naming system the current installation's Modbus signals, fetched anew on every call,
 * and reserves no names.
 */
package com.ur.view.modbus;

import com.ur.polyscope.viewfacade.NamedEntity;

import gui.installation.naming.NamedEntitySource;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Offers the Modbus signals of the current installation to the naming system.
 */
public class ModbusNamedEntitySource implements NamedEntitySource {

    private final ModbusInstallation modbusInstallation;

    @Inject
    public ModbusNamedEntitySource(ModbusInstallation modbusInstallation) {
        this.modbusInstallation = modbusInstallation;
    }

    @Override
    public Collection<? extends NamedEntity> getNamedEntities() {
        // A fresh list built from all units, so signals added since the last call are included.
        return modbusInstallation.getModbusInterface().getAllSignals();
    }

    @Override
    public Collection<? extends String> reservedNames() {
        return Collections.emptyList();
    }
}
