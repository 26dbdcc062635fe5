/*
 * Keeps six lists of custom pins, split by kind (digital, analog, integer) and by direction. Each
 * add and remove method uses its isInput flag to pick the input or output list of its kind. The
 * per-list getters return the stored lists themselves, while the two aggregate getters copy every
 * input or every output list into a new list.
 */
package com.ur.view.io.pin;

import com.ur.view.io.CustomIOService;

import java.util.ArrayList;
import java.util.List;

public class CustomIOServiceImpl implements CustomIOService {

	/**
	 * None of the six lists rejects duplicates or null, so adding the same pin twice stores it
	 * twice.
	 */
	private List<Pin<?>> customDigitalInputs = new ArrayList<>();
	private List<Pin<?>> customDigitalOutputs = new ArrayList<>();
	private List<Pin<?>> customAnalogInputs = new ArrayList<>();
	private List<Pin<?>> customAnalogOutputs = new ArrayList<>();
	private List<Pin<?>> customIntegerInputs = new ArrayList<>();
	private List<Pin<?>> customIntegerOutputs = new ArrayList<>();

	@Override
	public void addCustomDigitalPin(Pin<?> digitalPin, boolean isInput){
		if(isInput){
			customDigitalInputs.add(digitalPin);
		}else{
			customDigitalOutputs.add(digitalPin);
		}
	}

	@Override
	public void addCustomAnalogPin(Pin<?> analogPin, boolean isInput){
		if (isInput){
			customAnalogInputs.add(analogPin);
		}else{
			customAnalogOutputs.add(analogPin);
		}
	}

	@Override
	public void addCustomIntegerPin(Pin<?> integerPin, boolean isInput){
		if (isInput){
			customIntegerInputs.add(integerPin);
		}else{
			customIntegerOutputs.add(integerPin);
		}
	}
	
	@Override
	public void removeCustomDigitalPin(Pin<?> digitalPin, boolean isInput) {
		if(isInput){
			// List.remove(Object) drops only the first element equal to the pin; a pin that is
			// absent, or that was added with the other isInput value, is skipped without error.
			customDigitalInputs.remove(digitalPin);
		}else{
			customDigitalOutputs.remove(digitalPin);
		}
	}

	@Override
	public void removeCustomAnalogPin(Pin<?> analogPin, boolean isInput) {
		if (isInput){
			customAnalogInputs.remove(analogPin);
		}else{
			customAnalogOutputs.remove(analogPin);
		}
	}

	@Override
	public void removeCustomIntegerPin(Pin<?> integerPin, boolean isInput) {
		if (isInput){
			customIntegerInputs.remove(integerPin);
		}else{
			customIntegerOutputs.remove(integerPin);
		}
	}
	
	@Override
	public List<Pin<?>> getCustomDigitalInputPins() {
		// Returns the stored list itself, so a caller that edits it changes this service's
		// contents directly.
		return customDigitalInputs;
	}

	@Override
	public List<Pin<?>> getCustomDigitalOutputPins() {
		return customDigitalOutputs;
	}

	@Override
	public List<Pin<?>> getCustomAnalogInputPins() {
		return customAnalogInputs;
	}

	@Override
	public List<Pin<?>> getCustomAnalogOutputPins() {
		return customAnalogOutputs;
	}

	@Override
	public List<Pin<?>> getCustomIntegerInputPins() {
		return customIntegerInputs;
	}

	@Override
	public List<Pin<?>> getCustomIntegerOutputPins() {
		return customIntegerOutputs;
	}
	
	@Override
	public List<Pin<?>> getAllCustomInputs() {
		// Builds a new list in the order digital, analog, integer; editing it leaves the stored
		// lists alone, but the Pin objects inside are the same instances.
		List<Pin<?>> inputs = new ArrayList<>();
		inputs.addAll(customDigitalInputs);
		inputs.addAll(customAnalogInputs);
		inputs.addAll(customIntegerInputs);
		
		return inputs;
	}

	@Override
	public List<Pin<?>> getAllCustomOutputs() {
		List<Pin<?>> outputs = new ArrayList<>();
		outputs.addAll(customDigitalOutputs);
		outputs.addAll(customAnalogOutputs);
		outputs.addAll(customIntegerOutputs);
		
		return outputs;
	}
}
