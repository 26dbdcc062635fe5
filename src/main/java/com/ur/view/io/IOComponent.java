package com.ur.view.io;

import com.ur.view.io.pin.Pin;

import java.util.Collection;

/**
 * Provides access to the user defined pins of a component
 * If the component does not have user defined pins, it 
 * can return a null or empty list.
 *
 */
public interface IOComponent {
    
	/**
	 * Returns a list of defined inputs for the component it is implemented for.
	 * @param inputIOType
	 *        the type of inputs to consider.
	 * @param types
	 *        filters applied to the inputs.
	 * @return
	 *        defined inputs.
	 */
    Collection<? extends Pin<?>> getInputs(IOService.IOType inputIOType, IOService.IOFilter... types);
    
    /**
	 * Returns a list of defined outputs for the component it is implemented for.
	 * @param outputIOType
	 *        the type of outputs to consider.
	 * @param types
	 *        filters applied to the outputs.
	 * @return
	 *        defined outputs.
	 */
    Collection<? extends Pin<?>> getOutputs(IOService.IOType outputIOType, IOService.IOFilter... types);
}
