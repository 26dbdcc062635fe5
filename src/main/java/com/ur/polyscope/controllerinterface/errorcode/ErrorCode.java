package com.ur.polyscope.controllerinterface.errorcode;

/**
 * Error codes carried by ERROR_CODE robot messages.
 */
public enum ErrorCode {
    NAME_CONFLICT_IN_LOADED_PROGRAM(1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

}
