package com.ur.view.polyscope.interception;

import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.reversible.Reversible;
import com.ur.reversible.UndoRedoService;
import com.ur.util.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice (woven by hand) of program changes. A @CompoundProgramChange method records the
 * changes it makes as one undo step. Any other advised method is a setter setX(value): the value
 * of its getter getX/isX is read before and after, and a change is recorded as a step that calls
 * the setter with the old value.
 */
public class ProgramUndoRedoAspect {

    private static final ProgramUndoRedoAspect INSTANCE = new ProgramUndoRedoAspect();
    @SuppressWarnings("rawtypes")
    private static volatile UndoRedoService undoRedoService;

    public static ProgramUndoRedoAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * The service that records the program's changes; joined at start-up by the program services.
     */
    public static void setUndoRedoService(UndoRedoService<?> service) {
        undoRedoService = service;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        UndoRedoService service = undoRedoService;
        Method method = InterceptingAspect.methodOf(joinPoint);
        if (service == null || method == null) {
            return joinPoint.proceed();
        }
        if (method.isAnnotationPresent(CompoundProgramChange.class)) {
            service.beginSequence();
            try {
                return joinPoint.proceed();
            } finally {
                service.endSequence();
            }
        }
        Object target = joinPoint.getThis();
        Method getter = method.getParameterTypes().length == 1 ? getterFor(target.getClass(), method) : null;
        if (getter == null) {
            Log.warning("No getter to undo " + method + " with");
            return joinPoint.proceed();
        }
        Object oldValue = getter.invoke(target);
        Object result = joinPoint.proceed();
        Object newValue = getter.invoke(target);
        if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
            service.consume(new SetterChange(target, method, oldValue));
        }
        return result;
    }

    private static Method getterFor(Class<?> type, Method setter) {
        String name = setter.getName();
        if (!name.startsWith("set")) {
            return null;
        }
        String property = name.substring(3);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return type.getMethod(prefix + property);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Takes a setter call back by calling the setter with the value it replaced.
     */
    private static final class SetterChange implements Reversible<Object> {

        private final Object target;
        private final Method setter;
        private final Object oldValue;

        SetterChange(Object target, Method setter, Object oldValue) {
            this.target = target;
            this.setter = setter;
            this.oldValue = oldValue;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            try {
                setter.invoke(target, oldValue);
            } catch (InvocationTargetException e) {
                throw ProgramUndoRedoAspect.<RuntimeException>rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot undo " + setter, e);
            }
        }

        @Override
        public String toString() {
            return setter.getName() + "(" + oldValue + ") on " + target;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
