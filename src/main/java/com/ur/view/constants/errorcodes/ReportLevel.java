package com.ur.view.constants.errorcodes;

/**
 * Severity of a robot message, lowest first.
 */
public enum ReportLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
