package com.ur.swing.number;

/**
 * Which numbers a NumberField takes from the keyboard.
 */
public enum Mode {
    AllNumbers,
    PositiveNumbers
}
