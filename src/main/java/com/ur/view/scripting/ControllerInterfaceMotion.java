package com.ur.view.scripting;

/**
 * A motion seen only through its starting and ending position nodes.
 */
public interface ControllerInterfaceMotion {
    ControllerInterfacePositionNode getToPositionNode();
    ControllerInterfacePositionNode getFromPositionNode();
}
