/*
 * Registers the Modbus feature with the injection framework. It binds the ModbusInstallation
 * interface to ModbusInstallationImpl, then attaches Modbus classes to the extension points for
 * I/O components, controller message consumers, named-entity sources, I/O conversion parts and
 * installation components.
 */
package com.ur.view.modbus;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.domain.installation.PostSetInstallation;
import com.ur.view.domain.installation.PreSetInstallation;
import com.ur.view.io.IOComponent;
import com.ur.view.io.IOServiceConversionStrategy;

import gui.installation.naming.NamedEntitySource;

public class ModbusServiceBinder implements ServicesBinder {

	@Override
	public void bind(Binder binder) {
		binder.bindClass(ModbusInstallation.class, ModbusInstallationImpl.class);

		// The same class is registered under both the pre-set and the post-set installation
		// extension points.
		binder.bindToExtensionPoint(PreSetInstallation.class, StopStartModbusSignalsOnInstallationChanged.class);
		binder.bindToExtensionPoint(PostSetInstallation.class, StopStartModbusSignalsOnInstallationChanged.class);
		binder.bindToExtensionPoint(IOComponent.class, ModbusIOComponent.class);
		binder.bindToExtensionPoint(MessageConsumer.class, ModbusMessageConsumer.class);
		binder.bindToExtensionPoint(NamedEntitySource.class, ModbusNamedEntitySource.class);
		binder.bindToExtensionPoint(IOServiceConversionStrategy.IOConversionPart.class, ModbusIOConversionPart.class);
		binder.bindToExtensionPoint(InstallationComponent.class, ModbusComponent.class);
	}

	/**
	 * Nothing is added to the builder here; all wiring happens in bind.
	 */
	@Override
	public void load(Builder builder) {
	}
}
