package com.ur.reversible;

/**
 * Records reversible changes and takes them back and forth. Changes recorded between
 * beginSequence and the matching endSequence form one step.
 */
public interface UndoRedoService<T> {

    void consume(Reversible<T> reversible);

    void beginSequence();

    void endSequence();

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    void clear();

    void addListener(UndoRedoListener<T> listener);

    void removeListener(UndoRedoListener<T> listener);
}
