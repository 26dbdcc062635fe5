/*
 * Contract the TCP tab uses to set up its number fields; each method takes the field, the listener
 * to notify and a component name.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.swing.number.NumberField;

import java.awt.event.ActionListener;

public interface TCPNumberFieldBinder {

    public void bindAxis(NumberField field, ActionListener listener, double max, String name);

    public void bindRotation(NumberField field, ActionListener listener, String name);

    public void bindPayload(NumberField field, ActionListener listener, String name);
}
