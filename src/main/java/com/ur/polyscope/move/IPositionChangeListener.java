package com.ur.polyscope.move;

/**
 * Told by a Position when one of its values has changed.
 */
public interface IPositionChangeListener {
    void positionHasChanged();
}
