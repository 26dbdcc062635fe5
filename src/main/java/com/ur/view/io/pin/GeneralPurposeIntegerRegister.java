/*
 * Integer register whose naming and script generation come from the inherited helpers, each given
 * the type word "int"; the constructor passes the index, initial value, isInput flag and "i" to
 * the superclass.
 */
package com.ur.view.io.pin;

/**
 * A general purpose integer register, read and written by index in script.
 */
public class GeneralPurposeIntegerRegister extends AbstractRegister<Integer> {

    public GeneralPurposeIntegerRegister(int index, Integer value, boolean isInput) {
        super(index, value, isInput, "i");
    }

    @Override
    public String getDefaultName() {
        return getDefaultName("int");
    }

    @Override
    public String generateGetterScriptCode() {
        return generateGetterScriptCode("int");
    }

    @Override
    public String generateSetterScriptCode(String valueToSet) {
        return generateSetterScriptCode("int", valueToSet);
    }
}
