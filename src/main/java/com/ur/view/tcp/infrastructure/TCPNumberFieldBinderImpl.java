/*
 * Each bind method names the field, makes it unfocusable and adds a click listener. The listener
 * opens NumberUserInput with the field's text and a composite of the generic number check and a
 * kind-specific rule. A null reply changes nothing. Otherwise the trimmed text goes into the
 * field, and the listener gets an ActionEvent whose source is the field and whose command is the
 * given name.
 */
package com.ur.view.tcp.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.swing.api.input.NumberUserInput;
import com.ur.swing.number.NumberField;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;

/**
 * A click on a bound field asks for a number through NumberUserInput, starting from the field's
 * text; an accepted number is put in the field and the listener told, with the field's name as
 * the command. Axis values are limited to plus or minus the max (in metres) and payloads must not
 * be negative.
 */
public class TCPNumberFieldBinderImpl implements TCPNumberFieldBinder {

    private final NumberUserInput numberUserInput;

    @Inject
    public TCPNumberFieldBinderImpl(NumberUserInput numberUserInput) {
        this.numberUserInput = numberUserInput;
    }

    @Override
    public void bindAxis(final NumberField field, ActionListener listener, final double max, String name) {
        bind(field, listener, name, new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                // The value is converted with the field's converter before being compared with
                // max, and the bound is inclusive on both sides. Unparsable text becomes 0 and
                // passes here, but the number check in the composite refuses it. With a converter
                // from millimetres to metres and a max of 0.2, "150" (0.15) is accepted and "250"
                // (0.25) is refused.
                return Math.abs(field.getConverter().convertTo(PrimitiveUtils.parseDouble(value, 0))) <= max;
            }

            @Override
            public String getErrorMessage(String value) {
                // The limit is converted back to the field's unit so the message shows the same
                // unit the user typed in.
                double shown = field.getConverter().convertFrom(max);
                return isValid(value) ? "" : LanguagePack.getText("The value must lie between") + " " + (-shown) + " " + field.getUnit()
                        + " " + LanguagePack.getText("and") + " " + shown + " " + field.getUnit();
            }
        });
    }

    @Override
    public void bindRotation(NumberField field, ActionListener listener, String name) {
        // Rotations get only the generic number check.
        bind(field, listener, name, ValidationStrategy.ALWAYS_VALID);
    }

    @Override
    public void bindPayload(NumberField field, ActionListener listener, String name) {
        bind(field, listener, name, new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                // The default of -1 makes unparsable text fail; zero is accepted. The sign test
                // needs no unit conversion.
                return PrimitiveUtils.parseDouble(value, -1) >= 0;
            }

            @Override
            public String getErrorMessage(String value) {
                return isValid(value) ? "" : LanguagePack.getText("The payload may not be negative");
            }
        });
    }

    private void bind(final NumberField field, final ActionListener listener, final String name, final ValidationStrategy validator) {
        field.setName(name);
        field.setFocusable(false);
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks on a disabled field are ignored.
                if (!field.isEnabled()) {
                    return;
                }
                String value = numberUserInput.requestNumber(field, field.getText(),
                        new ValidationStrategy.Composite(ValidationFactory.getNumberValidator(), validator));
                // When no value comes back, the field keeps its text and the listener is not
                // called.
                if (value != null) {
                    field.setText(value.trim());
                    listener.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, name));
                }
            }
        });
    }
}
