package com.ur.swing;

/**
 * Told when the user finishes an input: apply what was entered, or cancel it.
 */
public interface CompletedListener {

    void requestApply();

    void requestCancel();
}
