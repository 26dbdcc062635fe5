package com.ur.view.io.pin;

/**
 * What an input does when its signal goes high (onPress) and low again (onRelease).
 */
public interface PinAction {

    void onPress();

    void onRelease();
}
