package com.ur.reversible;

/**
 * One recorded change that can be taken back. Undoing it runs changes of its own; the undo service
 * records those, and they become the step that redoes it.
 */
public interface Reversible<T> {

    T getTarget();

    void undo();
}
