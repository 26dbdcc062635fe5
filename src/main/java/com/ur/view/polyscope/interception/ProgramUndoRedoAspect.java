package com.ur.view.polyscope.interception;

import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.reversible.Reversible;
import com.ur.reversible.SubstitutionChange;
import com.ur.reversible.UndoRedoService;
import com.ur.util.logging.Log;

import gui.program.ProgramNodeChange;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of program changes (woven by hand, or by ChangeAnnotationRouting). A
 * @CompoundProgramChange method records the changes it makes as one undo step (with its own, when
 * it is a @ProgramNodeChange setter too), and a
 * @SubstitutionChange method a step that swaps its two arguments back. Any other advised method is
 * a setter setX(key..., value): the value of its getter getX/isX(key...) is read before and after,
 * and a change is recorded as a step that calls the setter with the old value.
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
                // A compound setter that is a change of its own too is recorded with the changes it makes.
                return method.isAnnotationPresent(ProgramNodeChange.class) ? recordChange(service, method, joinPoint) : joinPoint.proceed();
            } finally {
                service.endSequence();
            }
        }
        return recordChange(service, method, joinPoint);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object recordChange(UndoRedoService service, Method method, ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getTarget();
        SubstitutionChange substitution = method.getAnnotation(SubstitutionChange.class);
        if (substitution != null) {
            Object[] args = joinPoint.getArgs();
            Object result = joinPoint.proceed();
            service.consume(new Substitution(target, substitution.method(), args[0], args[1]));
            return result;
        }
        Method getter = method.getParameterTypes().length > 0 ? getterFor(target.getClass(), method) : null;
        if (getter == null) {
            Log.warning("No getter to undo " + method + " with");
            return joinPoint.proceed();
        }
        // A setter setX(key, ..., value) is read back with getX(key, ...).
        Object[] args = joinPoint.getArgs();
        Object[] keys = Arrays.copyOf(args, args.length - 1);
        Object oldValue = getter.invoke(target, keys);
        Object result = joinPoint.proceed();
        Object newValue = getter.invoke(target, keys);
        if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
            service.consume(new SetterChange(target, method, keys, oldValue));
        }
        return result;
    }

    private static Method getterFor(Class<?> type, Method setter) {
        String name = setter.getName();
        if (!name.startsWith("set")) {
            return null;
        }
        String property = name.substring(3);
        Class<?>[] parameters = setter.getParameterTypes();
        Class<?>[] keyTypes = Arrays.copyOf(parameters, parameters.length - 1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return type.getMethod(prefix + property, keyTypes);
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
        private final Object[] arguments;

        SetterChange(Object target, Method setter, Object[] keys, Object oldValue) {
            this.target = target;
            this.setter = setter;
            this.arguments = Arrays.copyOf(keys, keys.length + 1);
            this.arguments[keys.length] = oldValue;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            invoke(target, setter, arguments);
        }

        @Override
        public String toString() {
            return setter.getName() + Arrays.toString(arguments) + " on " + target;
        }
    }

    /**
     * Takes a substitution back by calling the method that its @SubstitutionChange names with the two
     * arguments swapped; that is recorded as the step that takes the undo back.
     */
    private static final class Substitution implements Reversible<Object> {

        private final Object target;
        private final String methodName;
        private final Object original;
        private final Object substitute;

        Substitution(Object target, String methodName, Object original, Object substitute) {
            this.target = target;
            this.methodName = methodName;
            this.original = original;
            this.substitute = substitute;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void undo() {
            for (Method each : target.getClass().getMethods()) {
                if (each.getName().equals(methodName) && each.getParameterTypes().length == 2) {
                    invoke(target, each, substitute, original);
                    UndoRedoService service = undoRedoService;
                    if (service != null) {
                        service.consume(new Substitution(target, methodName, substitute, original));
                    }
                    return;
                }
            }
            throw new IllegalStateException("No method " + methodName + " to undo a substitution with on " + target);
        }
    }

    private static void invoke(Object target, Method method, Object... arguments) {
        try {
            method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw ProgramUndoRedoAspect.<RuntimeException>rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot undo with " + method, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
