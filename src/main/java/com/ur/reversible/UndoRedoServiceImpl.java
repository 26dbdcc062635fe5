/*
 * Keeps undo and redo stacks of steps. A change given to consume is either recorded for the undo
 * or redo that is running, added to the open sequence, or pushed as a new step. Pushing a new step
 * clears the redo stack. Undo pops a step and runs it while recording, and the changes recorded
 * become the step pushed on the redo stack; redo works the same way in the other direction.
 * Listeners are told after each push, undo and redo.
 */
package com.ur.reversible;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Undo and redo stacks of reversible steps. While a step is undone (or redone), the changes it
 * makes are recorded into a new sequence, which becomes the step on the other stack.
 */
@Singleton
public class UndoRedoServiceImpl<T> implements UndoRedoService<T> {

    private final Deque<Reversible<T>> undoStack = new ArrayDeque<Reversible<T>>();
    private final Deque<Reversible<T>> redoStack = new ArrayDeque<Reversible<T>>();
    private final List<UndoRedoListener<T>> listeners = new CopyOnWriteArrayList<UndoRedoListener<T>>();

    /** Set while an undo or redo runs: every change made then is recorded here. */
    private ReversibleSequence<T> recording;
    private ReversibleSequence<T> openSequence;
    private int sequenceDepth;

    @Override
    public synchronized void consume(Reversible<T> reversible) {
        // A running undo or redo comes first, so changes it makes never go into a sequence the
        // user opened.
        if (recording != null) {
            recording.add(reversible);
        } else if (openSequence != null) {
            openSequence.add(reversible);
        } else {
            pushNew(reversible);
        }
    }

    @Override
    public synchronized void beginSequence() {
        // Only the outermost begin opens a sequence, and none opens while an undo or redo is
        // recording; inner begins only raise the depth.
        if (sequenceDepth++ == 0 && recording == null) {
            openSequence = new ReversibleSequence<T>();
        }
    }

    @Override
    public synchronized void endSequence() {
        // An end with no begin is ignored. For begin, begin, end, end the depth goes 2 to 1 and
        // returns, then 1 to 0 and the sequence is pushed.
        if (sequenceDepth == 0 || --sequenceDepth > 0 || openSequence == null) {
            return;
        }
        ReversibleSequence<T> done = openSequence;
        openSequence = null;
        // A sequence that recorded nothing leaves both stacks and the listeners untouched.
        if (!done.isEmpty()) {
            pushNew(done);
        }
    }

    private void pushNew(Reversible<T> reversible) {
        undoStack.push(reversible);
        // A new change makes the steps on the redo stack invalid, so they are dropped.
        redoStack.clear();
        fire(ReversibleAction.ConsumeNew, reversible);
    }

    @Override
    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    @Override
    public synchronized void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        // The changes made while taking the step back form its opposite step, which redo will run.
        ReversibleSequence<T> redoStep = takeBack(undoStack.pop());
        redoStack.push(redoStep);
        fire(ReversibleAction.PostUndo, redoStep);
    }

    @Override
    public synchronized void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        ReversibleSequence<T> undoStep = takeBack(redoStack.pop());
        undoStack.push(undoStep);
        fire(ReversibleAction.PostRedo, undoStep);
    }

    private ReversibleSequence<T> takeBack(Reversible<T> step) {
        // Runs while undo or redo holds the lock, so consume, called by the same thread from
        // step.undo, enters the lock again and records here.
        recording = new ReversibleSequence<T>();
        try {
            step.undo();
            return recording;
        } finally {
            // Cleared even if the step throws; the exception then passes to the caller, and the
            // popped step is not pushed back.
            recording = null;
        }
    }

    @Override
    public synchronized void clear() {
        // Leaves an open sequence and its depth as they are, and tells no listener.
        undoStack.clear();
        redoStack.clear();
    }

    @Override
    public void addListener(UndoRedoListener<T> listener) {
        // The same listener is added only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(UndoRedoListener<T> listener) {
        listeners.remove(listener);
    }

    private void fire(ReversibleAction action, Reversible<T> reversible) {
        // The copy-on-write list lets a listener add or remove listeners while events are sent;
        // listeners run while the caller holds the service's lock.
        for (UndoRedoListener<T> each : listeners) {
            each.perform(action, reversible);
        }
    }
}
