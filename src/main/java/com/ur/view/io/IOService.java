package com.ur.view.io;

import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.util.Predicate;
import com.ur.view.io.pin.IOServiceType;
import com.ur.view.io.pin.Pin;

import java.util.List;
import java.util.Set;

/**
 * Provides services pertaining to the control of inputs and outputs. 
 * A listener can register a component with the service which can provide 
 * implementation specific behavior with respect to the digital outputs.
 */
public interface IOService extends CustomIOService, InstallationComponent {
    
	/**
	 * Groups of IO. ALL stands for every group at once.
	 */
	public enum IOType {
		/** Rather than calling all method for all item, one can use this*/
		ALL,
		STANDARD,
		TOOL,
		CONFIGURABLE,
		MODBUS,
		GENERAL_PURPOSE,
		EUROMAP
	}
	
    /**
     * Matches pins whose value type is identical to the given one.
     */
    public class OfType implements Predicate<Pin<?>>{
         private final IOServiceType type;
         public OfType(IOServiceType type) {
             this.type = type;
         }
         @Override
         public boolean test(Pin<?> o) {
             if(o.getValueType() == type){
                 return true;
             }
             return false;
        }
    }; 
    
    /**
     * A pin whose name is null or only whitespace has no user defined name.
     */
    public class WithUserDefinedName implements Predicate<Pin<?>>{
        @Override
        public boolean test(Pin<?> pin) {
            return !StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName());
        }
    };
    /**
     * Both conditions must hold: the value type matches and the pin is unassigned.
     */
    public class UnassignedOfType implements Predicate<Pin<?>>{
        private final IOServiceType pinValueType;
        public UnassignedOfType(IOServiceType pinValueType) {
            this.pinValueType = pinValueType;
        }

        @Override
        public boolean test(Pin<?> pin) {
            if(pin.getValueType()==pinValueType && pin.isUnassigned()){
                return true;
            }
            return false;
        }
    };
    public class Unassigned implements Predicate<Pin<?>>{  
        @Override
        public boolean test(Pin<?> pin) {
            return pin.isUnassigned();
        }
    };
    
    enum IOFilter {
        All, Digital, Analog, Tool, Configurable, Boolean, Integer, Float
    };
 
    // Static port counts
    public static final int NUMBER_OF_IO_DIGITAL_PORTS = 8;
    
    /**
     * Per direction: 2 tool inputs and 2 tool outputs.
     */
    public static final int NUMBER_OF_TOOL_DIGITAL_IO = 2; // Tool Digital inputs and outputs 

    public static final int NUMBER_OF_CONFIGURABLE_DIGITAL_IO = 8;
    
    public static final int NUMBER_OF_TOOL_ANALOG_INPUTS = 2;

    public static final int NUMBER_OF_STANDARD_ANALOG_INPUTS = 2;
    public static final int NUMBER_OF_STANDARD_ANALOG_OUTPUTS = 2;
    
    /**
     * General purpose register counts per type. Each type has input and output arrays.
     */
    public static final int NUMBER_OF_GENERAL_PURPOSE_BOOLEAN_REGISTERS = 64;
    public static final int NUMBER_OF_GENERAL_PURPOSE_INT_REGISTERS = 24;
    public static final int NUMBER_OF_GENERAL_PURPOSE_FLOAT_REGISTERS = 24;

    /**
     * Equals 8 standard + 8 configurable + 2 tool. This is a literal, so keep it in step if those
     * counts change.
     */
    public static final int NUMBER_OF_ALL_DIGITAL_OUTPUTS = 18;

    public static final int NUMBER_OF_ALL_DIGITAL_INPUTS = 18;
    /**
     * 2 tool + 2 standard = 4 analog inputs.
     */
    public static final int NUMBER_OF_ALL_ANALOG_INPUTS = NUMBER_OF_TOOL_ANALOG_INPUTS + NUMBER_OF_STANDARD_ANALOG_INPUTS;
    
    /**
     * Sets an component to be used by the service.
     * If an component is already set, then the list of components will be 
     * cleared and the new component will be used.
     * @param component
     *        new component to be used by the IOService.
     */
    void setComponent(IOComponent component);
    
    public Register<?>[] getGeneralPurposeBooleanInputRegisters();    

    public Register<?>[] getGeneralPurposeBooleanOutputRegisters();    

    public Register<?>[] getGeneralPurposeIntInputRegisters();

    public Register<?>[] getGeneralPurposeIntOutputRegisters();

    public Register<?>[] getGeneralPurposeFloatInputRegisters();

    public Register<?>[] getGeneralPurposeFloatOutputRegisters();
    
    public Pin<?>[] getStandardDigitalOutputPins();

    public Pin<?>[] getToolDigitalOutputPins();

    public Pin<?>[] getStandardAnalogOutputPins();
    
    public Pin<?>[] getStandardDigitalInputPins();

    public Pin<?>[] getToolDigitalInputPins();

    public Pin<?>[] getAllAnalogInputPins();

    public Pin<?>[] getStandardAnalogInputPins();

    public Pin<?>[] getToolAnalogInputPins();
    
    public Pin<?>[] getConfigurableDigitalOutputPins();
    public Pin<?>[] getConfigurableDigitalInputPins();      
    
    public Set<NamedEntity> getAllUserDefinedPins();
    
    /**
     * Pins of the given group that pass the given filter.
     */
    public List<Pin<?>> getOutputs(IOType ioType, IOFilter filter);
    public List<Pin<?>> getInputs(IOType ioType, IOFilter filter);
    public List<Pin<?>> getAllOutputs();
    public List<Pin<?>> getAllInputs();
    public Pin<?> getPinWithName(String name);
    /**
     * Raw predicate matching pins for the filter, as used by getInputs and getOutputs.
     */
    public Predicate getIOFilterPredicate(IOFilter filter);
    
    /**
     * Predicate over pins, parameterised by whether tool communication is enabled.
     */
    public Predicate<Pin<?>> getToolCommEnabledPredicate(boolean enabled);
    
    /** Resets the default names and actions for all pins */
    void resetPinNamesAndActions();
}
