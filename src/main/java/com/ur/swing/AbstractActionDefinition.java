/*
 * Joins Swing's AbstractAction with ActionDefinition for concrete action subclasses.
 */
package com.ur.swing;

import javax.swing.AbstractAction;

public abstract class AbstractActionDefinition extends AbstractAction implements ActionDefinition {
}
