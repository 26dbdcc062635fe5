/*
 * Float register whose naming and script generation come from the inherited helpers, each given
 * the type word "float"; the constructor passes the index, initial value, isInput flag and "f" to
 * the superclass.
 */
package com.ur.view.io.pin;

/**
 * A general purpose float register, read and written by index in script.
 */
public class GeneralPurposeFloatRegister extends AbstractRegister<Double> {

    public GeneralPurposeFloatRegister(int index, Double value, boolean isInput) {
        super(index, value, isInput, "f");
    }

    @Override
    public String getDefaultName() {
        return getDefaultName("float");
    }

    @Override
    public String generateGetterScriptCode() {
        return generateGetterScriptCode("float");
    }

    @Override
    public String generateSetterScriptCode(String valueToSet) {
        return generateSetterScriptCode("float", valueToSet);
    }
}
