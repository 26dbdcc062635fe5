package com.ur.view.polyscope.persistence.installation;

import com.ur.view.polyscope.persistence.ConversionStrategy;

/**
 * A strategy for a component of the installation: the installation reader and writer know every
 * one bound to this extension point.
 */
public interface InstallationComponentConversionStrategy<T> extends ConversionStrategy<T> {
}
