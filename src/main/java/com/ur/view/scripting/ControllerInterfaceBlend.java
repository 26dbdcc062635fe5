package com.ur.view.scripting;

/**
 * Blend between two motions, giving access to the motion on each side.
 */
public interface ControllerInterfaceBlend {
    ControllerInterfaceMotion toMotion();
    ControllerInterfaceMotion fromMotion();
}
