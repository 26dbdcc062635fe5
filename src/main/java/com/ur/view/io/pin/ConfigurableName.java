package com.ur.view.io.pin;

/**
 * Names the function a configurable pin is given (a safety input, for example). A pin with a
 * function shows the function's short name as its defined name.
 */
public interface ConfigurableName {

    boolean isNamed(ConfigurableIOPin pin);

    String getFunctionName(ConfigurableIOPin pin);

    String getShortFunctionName(ConfigurableIOPin pin);

    /**
     * Used while nothing else assigns functions: every configurable pin is free for general use.
     */
    class Template implements ConfigurableName {

        @Override
        public boolean isNamed(ConfigurableIOPin pin) {
            return false;
        }

        @Override
        public String getFunctionName(ConfigurableIOPin pin) {
            return "";
        }

        @Override
        public String getShortFunctionName(ConfigurableIOPin pin) {
            return "";
        }
    }
}
