package com.ur.reversible;

import java.util.ArrayList;
import java.util.List;

/**
 * Several changes taken back as one step; undo runs them last first.
 */
public class ReversibleSequence<T> implements Reversible<T> {

    private final List<Reversible<T>> steps = new ArrayList<Reversible<T>>();

    public void add(Reversible<T> step) {
        steps.add(step);
    }

    public int size() {
        return steps.size();
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }

    /**
     * The target of the first change of the sequence, or null when it is empty.
     */
    @Override
    public T getTarget() {
        return steps.isEmpty() ? null : steps.get(0).getTarget();
    }

    @Override
    public void undo() {
        for (int i = steps.size() - 1; i >= 0; i--) {
            steps.get(i).undo();
        }
    }
}
