package gui.program;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that removes a property from a node model; the removed value has the given type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProgramNodeRemoveProperty {
    boolean UIThreadOnly() default false;

    Class<?> removedValueType();
}
