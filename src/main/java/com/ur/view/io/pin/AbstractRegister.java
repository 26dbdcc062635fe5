/*
 * Base for general-purpose register pins whose value is held in a field rather than read from
 * robot state. The index and direction fix the short name at construction and, per register type,
 * the cached default name. The protected script generators build read and write calls from a
 * register type supplied by the subclass, while the public forms without a type return null.
 * Output actions are disabled: getOutputAction returns NONE and setOutputAction ignores its
 * argument.
 */
package com.ur.view.io.pin;

import com.ur.view.io.Register;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRegister<V>
    extends AbstractPin<V>
    implements Pin<V>, Register<V> {

    protected final int index;
    private V value;
    private final boolean isInput;
    private final String shortName;

    public AbstractRegister(int index, V initialValue, boolean isInput, String shortNamePrefix) {
        this.index = index;
        value = initialValue;
        this.isInput = isInput;
        // For example prefix "B", index 3 and an output give "GPBo[3]".
        shortName = createShortName(shortNamePrefix, index, isInput);
    }

    @Override
    public OutputPinAction getOutputAction() {
        return OutputPinAction.NONE; 
    }
    
    @Override
    public void setOutputAction(OutputPinAction action) {
        // NOP
    }
    
    @Override
    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public IOServiceType getValueType() {
        // Unlike the AbstractPin mapping, Boolean maps to BOOLEAN and Double to FLOAT here.
        if (getValue() instanceof Boolean) {
            return IOServiceType.BOOLEAN;
        } else if (getValue() instanceof Double) {
            return IOServiceType.FLOAT;
        } else if (getValue() instanceof Integer) {
            return IOServiceType.INTEGER;
        }

        return IOServiceType.UNKNOWN;
    }

    @Override
    public boolean isInput() {
        return isInput;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public int getPin() {
        return index;
    }
    
    @Override
    public String generateGetterScriptCode() {
        return null;
    }

    protected String generateGetterScriptCode(String registerType) {
        String inOrOut = isInput ? "input" : "output";
        // For example an input with register type "int" and index 5 yields
        // read_input_int_register(5).
        return new StringBuilder("read_").append(inOrOut).append("_").append(registerType).append("_register(").append(index).append(")").toString();
    }

    @Override
    public String generateSetterScriptCode(String valueToSet) {
        return null;
    }
    
    protected String generateSetterScriptCode(String registerType, String valueToSet) {
        String inOrOut = isInput ? "input" : "output";
        // For example an output with type "float", index 2 and value "x" gives
        // write_output_float_register(2, x); valueToSet is inserted unquoted, as given.
        return new StringBuilder("write_").append(inOrOut).append("_").append(registerType).append("_register(").append(index).append(", ").append(valueToSet).append(")").toString();
    }

    // Caches the default name per register type
    private Map<String, String> typeToDefaultName = new HashMap<String, String>();

    /**
     * Builds "GP_<type>_<in|out>[index]" the first time a type is asked for and returns the cached
     * string afterwards; for example type "bool" on output index 7 gives GP_bool_out[7].
     */
    public String getDefaultName(String registerType) {
        String name = typeToDefaultName.get(registerType);
        if (name == null) {
            String inOrOut = isInput ? "in" : "out";
            name = String.format("GP_%s_%s[%s]", registerType, inOrOut, index);
            typeToDefaultName.put(registerType, name);
        }
        return name;
    }

    protected static String createShortName(String registerType, int index, boolean isInput) {
        StringBuilder builder = new StringBuilder();
        builder.append("GP");
        builder.append(registerType);
        builder.append(isInput ? 'i' : 'o');
        builder.append('[');
        builder.append(index);
        builder.append(']');
        return builder.toString();
    }
}
