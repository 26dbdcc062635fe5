/*
 * Records changes to two boxes in an UndoRedoServiceImpl, groups two of them in nested sequences,
 * and checks that undo and redo treat the group as one step. A listener logs each action, adding
 * the size when the reversible is a sequence. The final log fixes the order in which new changes,
 * undos and redos are reported.
 */
package com.ur.reversible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UndoRedoServiceImplTest {

    private static final class Box {
        String value;
    }

    private final UndoRedoServiceImpl<Box> service = new UndoRedoServiceImpl<Box>();
    private final List<String> events = new ArrayList<String>();

    /** A change that records how to take itself back, as the program's setters do. */
    private void set(final Box box, String newValue) {
        // The old value is captured before the change, so undo can set it back.
        final String oldValue = box.value;
        box.value = newValue;
        service.consume(new Reversible<Box>() {
            @Override
            public Box getTarget() {
                return box;
            }

            @Override
            public void undo() {
                set(box, oldValue);
            }
        });
    }

    @Test
    public void aSequenceIsUndoneAndRedoneAsOneStep() {
        service.addListener(new UndoRedoListener<Box>() {
            @Override
            public void perform(ReversibleAction action, Reversible<Box> reversible) {
                // A sequence is logged with its size, so the nested group shows up as 2.
                events.add(action + (reversible instanceof ReversibleSequence ? " " + ((ReversibleSequence<Box>) reversible).size() : ""));
            }
        });
        Box a = new Box();
        Box b = new Box();
        set(a, "1");
        service.beginSequence();
        set(a, "2");
        // The inner sequence ends inside the outer one, so only the outer one is reported, as
        // ConsumeNew 2, holding both changes.
        service.beginSequence();
        set(b, "x");
        service.endSequence();
        service.endSequence();

        service.undo();
        assertEquals("1", a.value);
        assertNull(b.value);
        service.redo();
        assertEquals("2", a.value);
        assertEquals("x", b.value);

        // The first undo takes back the group and the second takes back a set to 1, leaving
        // nothing to undo.
        service.undo();
        service.undo();
        assertNull(a.value);
        assertNull(b.value);
        assertFalse(service.canUndo());
        service.redo();
        assertEquals("1", a.value);
        assertTrue(service.canRedo());

        set(b, "y");
        assertFalse(service.canRedo());
        assertEquals("[ConsumeNew, ConsumeNew 2, PostUndo 2, PostRedo 2, PostUndo 2, PostUndo 1, PostRedo 1, ConsumeNew]", events.toString());
    }
}
