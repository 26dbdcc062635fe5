package gui.tools.dialogs;

import com.ur.log.ExportAction;
import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;

import gui.installation.services.LookupServiceFacade;
import gui.tools.LanguagePack;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an exception that nothing caught, with its stack trace. It is closed (CLOSE); when the
 * exception's message has a report attached, a button closes it and lets the user save the report
 * to a file; when a log can be shown, a button closes it and shows the exception's entry in the
 * log.
 */
public class ExceptionDialogPanel extends ButtonDialogPanel {

    public ExceptionDialogPanel(Thread thread, Throwable exception, GoToLog goToLog) {
        this(thread, exception, null, goToLog);
    }

    public ExceptionDialogPanel(Thread thread, Throwable exception, final RobotMessage robotMessage, final GoToLog goToLog) {
        super(URDialogType.EXCEPTION);
        setIcon(ImageResource.metalError());
        addText(exception.toString());
        if (thread != null) {
            addText("Thread: " + thread.getName());
        }
        JTextArea stackTrace = new JTextArea(stackTraceOf(exception));
        stackTrace.setEditable(false);
        stackTrace.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(stackTrace);
        scrollPane.setPreferredSize(new Dimension(500, 200));
        addContent(scrollPane);
        addButton(LanguagePack.getTextResource().OK(), "close", DialogReturnValue.CLOSE);
        if (robotMessage != null && robotMessage.getAttachment() != null) {
            JButton exportButton = new JButton(LanguagePack.getTextResource().titleExporterrorreport());
            exportButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    closeDialog(DialogReturnValue.CLOSE);
                    // Taken at the click, so that a report finished since the dialog opened is saved.
                    ExportAction exportAction = LookupServiceFacade.get(ExportAction.class);
                    exportAction.setAttachment(robotMessage.getAttachment());
                    exportAction.actionPerformed(e);
                }
            });
            addButton(exportButton, "export");
        }
        if (goToLog != null && goToLog.canGoTo()) {
            JButton logButton = new JButton(LanguagePack.getTextResource().saveLog());
            logButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    closeDialog(DialogReturnValue.CLOSE);
                    goToLog.goTo(robotMessage);
                }
            });
            addButton(logButton, "log");
        }
    }

    private static String stackTraceOf(Throwable exception) {
        StringWriter result = new StringWriter();
        exception.printStackTrace(new PrintWriter(result));
        return result.toString();
    }
}
