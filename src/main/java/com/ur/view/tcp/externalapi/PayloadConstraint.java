package com.ur.view.tcp.externalapi;

/**
 * A limit on the tool payload.
 */
public interface PayloadConstraint {

    /**
     * @param payload in kg
     */
    boolean accepts(double payload);

    String getErrorMessage(double payload);
}
