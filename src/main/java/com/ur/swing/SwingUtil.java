package com.ur.swing;

import com.ur.util.logging.Log;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * Runs work on the event dispatch thread and switches whole component trees on and off.
 */
public final class SwingUtil {

    private SwingUtil() {
    }

    public static boolean isUiOrEventThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs the callable on the event thread; on the event thread itself it runs at once, so a
     * caller waiting for the result there cannot block.
     */
    public static <T> Future<T> invokeLater(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(callable);
        if (isUiOrEventThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        return task;
    }

    /**
     * Runs the runnable on the event thread and waits for it; on the event thread it runs at once.
     */
    public static void invokeAndWait(Runnable runnable) {
        if (isUiOrEventThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Log.error("Exception on the event thread", e.getCause());
        }
    }

    /**
     * Sets the component and all components inside it; those whose state changed are added to
     * changed, so setEnabledComponents can undo exactly these.
     */
    public static void setEnabledRecursive(Component component, boolean enabled, Collection<Component> changed) {
        if (component.isEnabled() != enabled) {
            component.setEnabled(enabled);
            changed.add(component);
        }
        if (component instanceof Container) {
            for (Component each : ((Container) component).getComponents()) {
                setEnabledRecursive(each, enabled, changed);
            }
        }
    }

    public static void setEnabledComponents(Collection<Component> components, boolean enabled) {
        for (Component each : components) {
            each.setEnabled(enabled);
        }
    }
}
