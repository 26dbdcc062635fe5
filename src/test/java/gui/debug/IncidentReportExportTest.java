/*
 * Checks that an exception no code catches leads to an incident report which the error dialog can
 * export under a name the user types. The test shows the main view in a frame, loads the start-up
 * services and records the first robot message. It then throws from a fresh thread and waits, in
 * turn, for the exception dialog, for a message carrying the flight report, and for the file
 * chooser's name field. Finally it saves and reads description.txt from the resulting zip to find
 * the exception. Swing work runs on the event thread through invokeAndWait.
 */
package gui.debug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.injection.Builder;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.swing.GuiUtilities;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;

import gui.installation.InstallationTestEnvironment;
import gui.main.MainView;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * An exception that nothing caught gets an incident report, which the "unexpected error" dialog
 * offers to save under a name the user gives.
 */
public class IncidentReportExportTest {

    @Test
    public void theUnexpectedErrorDialogSavesTheReportUnderTheGivenName() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The home property points at a new temporary folder before any service is fetched from
        // the builder.
        System.setProperty("polyscope.home", Files.createTempDirectory("polyscope-home").toString());
        Builder builder = InstallationTestEnvironment.builder();
        final MainView mainView = builder.get(MainView.class);
        // invokeAndWait builds the frame on the event thread and returns only once it is visible.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.add(mainView.getComponent());
                frame.setSize(1024, 768);
                frame.setVisible(true);
            }
        });
        // The start-up loads the flight recorder and hands it to the report service.
        new com.ur.view.polyscope.ServiceBinderImpl().load(builder);
        // The result is not kept; the call only has to happen before the failing thread starts.
        builder.get(CaptureUnhandledExceptions.class);
        final AtomicReference<RobotMessage> message = new AtomicReference<RobotMessage>();
        EventNotificationService.register(this, RobotMessageListener.class, new RobotMessageListener() {
            @Override
            public void handleRobotMessage(RobotMessage robotMessage) {
                // compareAndSet from null keeps only the first message, so later messages cannot
                // replace it.
                message.compareAndSet(null, robotMessage);
            }
        });

        Thread failing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        // join waits only for the thread to die; the report and the dialog may still be pending,
        // hence the waits below.
        failing.start();
        failing.join();
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return URDialogType.EXCEPTION.getDialogName().equals(URDialogCreator.activeDialogNameShowing());
            }
        }, 5, TimeUnit.SECONDS));
        // Only the first message is kept, so this waits until that message carries a
        // FlightReportAttachment; it allows up to 20 seconds.
        assertTrue("the report was written", Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return message.get() != null && message.get().getAttachment() instanceof FlightReportAttachment;
            }
        }, 20, TimeUnit.SECONDS));

        // The export button's name is "export." followed by the exception dialog's name.
        assertTrue(URDialogCreator.pressButtonNamed("export." + URDialogType.EXCEPTION.getDialogName()));
        // Searches the main view for the file name field; the field may exist before it shows, so
        // the wait below checks isShowing.
        final JTextField fileName = named(JTextField.class, mainView.getComponent(), FilePersistence.FILE_NAME);
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return fileName.isShowing();
            }
        }, 5, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The name is typed without an extension; the file expected below adds .zip.
                fileName.setText("door incident");
                named(AbstractButton.class, mainView.getComponent(), FilePersistence.OK_BUTTON).doClick();
            }
        });

        // The export lands in the shared temporary folder under the typed name with .zip appended.
        final File saved = new File(InstallationTestEnvironment.folder(), "door incident.zip");
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                // File.length gives 0 while the file is missing, so this waits for the file to
                // exist and hold data.
                return saved.length() > 0;
            }
        }, 5, TimeUnit.SECONDS));
        String description = entry(saved, "description.txt");
        assertNotNull(description);
        assertTrue(description, description.contains("java.lang.IllegalStateException: boom"));
    }

    @After
    public void tearDown() {
        // Unregisters every listener this object holds, whatever its type.
        EventNotificationService.unregister(this);
        if (!GraphicsEnvironment.isHeadless()) {
            URDialogCreator.forTestingClearAll();
        }
    }

    /**
     * Returns the first component of the given type with that name, or null when none has it.
     */
    private static <T extends Component> T named(Class<T> type, Container container, String name) {
        for (T each : GuiUtilities.getComponentsOfType(type, container)) {
            if (name.equals(each.getName())) {
                return each;
            }
        }
        return null;
    }

    /**
     * Scans the zip's entries in order and returns the named one decoded as UTF-8, or null when
     * there is none; the stream is closed in every case.
     */
    private static String entry(File zip, String name) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            for (ZipEntry each = in.getNextEntry(); each != null; each = in.getNextEntry()) {
                if (each.getName().equals(name)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the entry, and it cannot return 0 here because
                    // the buffer is never empty, so this stops exactly at the end.
                    for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                        bytes.write(buffer, 0, read);
                    }
                    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
            }
            return null;
        } finally {
            in.close();
        }
    }
}
