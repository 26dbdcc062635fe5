package com.ur.view.polyscope.interception;

import static org.junit.Assert.assertEquals;

import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.reversible.UndoRedoServiceImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.After;
import org.junit.Test;

public class ProgramUndoRedoAspectTest {

    /** Woven by hand the way the program's nodes are. */
    public static class Node {
        private static final Factory FACTORY = new Factory("ProgramUndoRedoAspectTest.java", Node.class);
        private static final JoinPoint.StaticPart SET_NAME = FACTORY.makeSJP("method-execution",
                FACTORY.makeMethodSig("1", "setName", Node.class.getName(), "java.lang.String", "name", "", "void"), 1);
        private static final JoinPoint.StaticPart RENAME_TWICE = FACTORY.makeSJP("method-execution",
                FACTORY.makeMethodSig("1", "renameTwice", Node.class.getName(), "java.lang.String", "name", "", "void"), 2);

        private String name = "start";

        public String getName() {
            return name;
        }

        public void setName(final String newName) throws Throwable {
            ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new AroundClosure(new Object[] {Factory.makeJP(SET_NAME, this, this, newName)}) {
                @Override
                public Object run(Object[] args) {
                    name = newName;
                    return null;
                }
            }.linkClosureAndJoinPoint(69648));
        }

        @CompoundProgramChange
        public void renameTwice(final String newName) throws Throwable {
            ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new AroundClosure(new Object[] {Factory.makeJP(RENAME_TWICE, this, this, newName)}) {
                @Override
                public Object run(Object[] args) throws Throwable {
                    setName(newName + "-draft");
                    setName(newName);
                    return null;
                }
            }.linkClosureAndJoinPoint(69648));
        }
    }

    @After
    public void removeService() {
        ProgramUndoRedoAspect.setUndoRedoService(null);
    }

    @Test
    public void settersAndCompoundChangesAreUndoneAndRedone() throws Throwable {
        UndoRedoServiceImpl<Object> service = new UndoRedoServiceImpl<Object>();
        ProgramUndoRedoAspect.setUndoRedoService(service);
        Node node = new Node();
        node.setName("a");
        node.renameTwice("b");
        assertEquals("b", node.getName());

        service.undo();
        assertEquals("a", node.getName());
        service.undo();
        assertEquals("start", node.getName());
        service.redo();
        assertEquals("a", node.getName());
        service.redo();
        assertEquals("b", node.getName());
        service.undo();
        assertEquals("a", node.getName());
    }
}
