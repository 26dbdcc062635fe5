package com.ur.view.io.pin;

import com.ur.polyscope.move.internal.ControllerTeachButton;

/**
 * The actions an input may carry. The controller runs the action of its own inputs from the
 * script the pins write; inputs it does not watch (Modbus signals) run it here.
 */
public enum InputPinAction implements PinAction {
    NONE {
        @Override
        public void onPress() {
        }

        @Override
        public void onRelease() {
        }
    },
    FREEDRIVE {
        @Override
        public void onPress() {
            ControllerTeachButton.startFreedrive();
        }

        @Override
        public void onRelease() {
            ControllerTeachButton.endFreedrive();
        }
    }
}
