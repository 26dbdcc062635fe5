package com.ur.swing;

/**
 * Supplies the argument a screen is entered with, asked each time the screen is shown.
 */
public interface ArgumentProvider {

    Object argument();

    class Single implements ArgumentProvider {
        private final Object argument;

        public Single(Object argument) {
            this.argument = argument;
        }

        @Override
        public Object argument() {
            return argument;
        }
    }
}
