/*
 * Receives each undo-service event together with the step it concerns.
 */
package com.ur.reversible;

public interface UndoRedoListener<T> {

    void perform(ReversibleAction action, Reversible<T> reversible);
}
