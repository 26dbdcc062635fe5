/*
 * Drives TaskMonitorImpl with a real progress dialog on screen, so each test is skipped when there
 * is no display. The first test runs a counting task through runAndWait on a helper thread and
 * waits until the bar shows progress. It then clicks Cancel on the event thread and checks that
 * the caller returns, the task stopped early and the dialog closed. The second test starts a
 * progress, runs a short task on the event thread while that progress shows, then stops the
 * started progress and expects no progress dialog to remain. Dialogs and buttons are found by
 * name.
 */
package gui.swing.taskprogress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.swing.ApplicationFrameProvider;
import com.ur.swing.GuiUtilities;
import com.ur.swing.dialog.DialogProvider;
import com.ur.util.Waiting;
import com.ur.util.concurrent.ParallelTask;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskMonitorImplTest {
    /**
     * At 10 ms per step the task needs about 10 seconds, which leaves time for Cancel to land well
     * before the count finishes.
     */
    private static final int STEPS = 1000;

    @Test
    public void theProgressShowsWhileTheTaskRunsAndCancelEndsIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        final TaskMonitorImpl monitor = new TaskMonitorImpl(new TaskRunnerImpl(),
                new ProgressBarDialogImpl(new DialogProvider(new ApplicationFrameProvider())));
        final AtomicInteger done = new AtomicInteger();
        final ParallelTask task = new ParallelTask("Counting", STEPS, true) {
            @Override
            public void run() {
                // Cancellation is checked before each step, so Cancel ends the loop early; every
                // step advances the monitor's bar once.
                while (!isCancelled() && done.get() < STEPS) {
                    monitor.increaseProgress();
                    done.incrementAndGet();
                    Waiting.pause(10, TimeUnit.MILLISECONDS);
                }
            }
        };
        // runAndWait blocks until the task ends, so it runs on its own thread and the test thread
        // stays free to watch the dialog and press Cancel.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                monitor.runAndWait(task);
            }
        });
        caller.start();

        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                JDialog dialog = progressDialog();
                // A value of 5 or more shows that the task is running and that its steps reach the
                // bar.
                return dialog != null && progressBar(dialog).getValue() >= 5;
            }
        }, 5, TimeUnit.SECONDS));
        final JButton cancel = button(progressDialog(), ProgressBarDialogImpl.CANCEL_BUTTON);
        // The click is made on the event thread and the test waits for it, as Swing components
        // require.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                cancel.doClick();
            }
        });

        // The caller must end within 5 s of Cancel, the task must report itself cancelled, and it
        // must have counted fewer than STEPS.
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertTrue(task.isCancelled());
        assertTrue(done.get() < STEPS);
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return progressDialog() == null;
            }
        }, 5, TimeUnit.SECONDS));
    }

    @Test
    public void aTaskRunWhileAStartedProgressShowsLeavesNoProgressOpenOnceBothEnd() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        final TaskMonitorImpl monitor = new TaskMonitorImpl(new TaskRunnerImpl(),
                new ProgressBarDialogImpl(new DialogProvider(new ApplicationFrameProvider())));
        // The returned Future is what stop takes later to end this progress.
        Future<?> started = monitor.start("Updating", 0);
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return progressDialog() != null;
            }
        }, 5, TimeUnit.SECONDS));
        // A save, say, run on the event thread while the started progress shows.
        final CountDownLatch ran = new CountDownLatch(1);
        // runAndWait is called from the event thread here, while the started progress is still
        // showing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                monitor.runAndWait(new ParallelTask("Saving", 0, false) {
                    @Override
                    public void run() {
                        Waiting.pause(300, TimeUnit.MILLISECONDS);
                    }
                });
                ran.countDown();
            }
        });
        // The latch counts down only after runAndWait has returned on the event thread.
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        monitor.stop(started);
        // Once both have ended, no progress dialog may still be showing.
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return progressDialog() == null;
            }
        }, 5, TimeUnit.SECONDS));
    }

    private static JDialog progressDialog() {
        for (Window each : Window.getWindows()) {
            // Only a showing JDialog with the progress dialog's name counts, so hidden or
            // unrelated windows are ignored.
            if (each instanceof JDialog && each.isShowing() && ProgressBarDialogImpl.DIALOG_NAME.equals(each.getName())) {
                return (JDialog) each;
            }
        }
        return null;
    }

    private static JProgressBar progressBar(JDialog dialog) {
        return GuiUtilities.getComponentsOfType(JProgressBar.class, dialog).get(0);
    }

    private static JButton button(JDialog dialog, String name) {
        List<JButton> buttons = GuiUtilities.getComponentsOfType(JButton.class, dialog);
        for (JButton each : buttons) {
            if (name.equals(each.getName())) {
                return each;
            }
        }
        // A missing button fails the test at once instead of returning null.
        throw new AssertionError("No button " + name);
    }
}
