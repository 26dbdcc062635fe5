package com.ur.view.io;

import com.ur.view.io.pin.Pin;

import java.util.List;

/**
 * Provides services pertaining to the control of user defined inputs and outputs.
 * Allows a listener to set a new custom IO pin.
 */
public interface CustomIOService
{
	/**
	 * Adds a new custom digital pin.
	 * @param pin
	 *        pin to set.
	 * @param addToCollection
	 * 		  if the given custom pin is to be added to the collection of
	 * 		  user defined pins. False if just adding from copy paste.
	 */
	void addCustomDigitalPin(Pin<?> pin, boolean addToCollection);
	
	/**
	 * Adds a new custom analog pin.
	 * @param pin
	 *        pin to set.
	 * @param addToCollection
	 * 		  if the given custom pin is to be added to the collection of
	 * 		  user defined pins. False if just adding from copy paste.
	 */
	void addCustomAnalogPin(Pin<?> pin, boolean addToCollection);
	
	/**
	 * Adds a new custom integer pin.
	 * @param pin
	 *        pin to set.
	 * @param addToCollection
	 * 		  if the given custom pin is to be added to the collection of
	 * 		  user defined pins. False if just adding from copy paste.
	 */
	void addCustomIntegerPin(Pin<?> pin, boolean addToCollection);
	
	/**
	 * Removes the specified custom digital pin.
	 * @param pin
	 *        pin to remove.
	 * @param removeFromCollection
	 * 		  if the given custom pin is to be removed from the collection of
	 * 		  user defined pins. False if just deleting from copy paste node.
	 */
	void removeCustomDigitalPin(Pin<?> pin, boolean removeFromCollection);
	
	/**
	 * Removes the specified custom analog pin.
	 * @param pin
	 *        pin to remove.
	 * @param removeFromCollection
	 * 		  if the given custom pin is to be removed from the collection of
	 * 		  user defined pins. False if just deleting from copy paste node.
	 */
	void removeCustomAnalogPin(Pin<?> pin, boolean removeFromCollection);
	
	/**
	 * Removes the specified custom integer pin.
	 * @param pin
	 *        pin to remove.
	 * @param removeFromCollection
	 * 		  if the given custom pin is to be removed from the collection of
	 * 		  user defined pins. False if just deleting from copy paste node.
	 */
	void removeCustomIntegerPin(Pin<?> pin, boolean removeFromCollection);
	
	/**
	 * Returns a list of custom digital input pins.
	 * @return
	 *        a list of custom digital input pins.
	 */
	List<Pin<?>> getCustomDigitalInputPins();
	
	/**
	 * Returns a list of custom digital output pins.
	 * @return
	 *        a list of custom digital output pins.
	 */
	List<Pin<?>> getCustomDigitalOutputPins();
	
	/**
	 * Returns a list of custom analog input pins.
	 * @return
	 *       a list of custom analog input pins.
	 */
	List<Pin<?>> getCustomAnalogInputPins();
	
	/**
	 * Returns a list of custom analog output pins.
	 * @return
	 *       a list of custom analog output pins.
	 */
	List<Pin<?>> getCustomAnalogOutputPins();
	
	/**
	 * Returns a list of custom integer input pins.
	 * @return
	 *        a list of custom integer input pins
	 */
	List<Pin<?>> getCustomIntegerInputPins();
	
	/**
	 * Returns a list of custom integer output pins.
	 * @return
	 *        a list of custom integer output pins
	 */
	List<Pin<?>> getCustomIntegerOutputPins();
	
	/**
	 * Returns a list of custom input pins. All the three types are returned in the 
	 * returned list - digital, analog and int.
	 * @return
	 *        a list of all the custom defined input pins.
	 */
	List<Pin<?>> getAllCustomInputs();
	
	/**
	 * Returns a list of custom output pins. All the three types are returned in the 
	 * returned list - digital, analog and int.
	 * @return
	 *        a list of all the custom defined output pins.
	 */
	List<Pin<?>> getAllCustomOutputs();
}
