/*
 * Installs itself, on construction, as the JVM-wide default uncaught-exception handler and passes
 * itself to EventNotificationService.addErrorHandler; each uncaught throwable becomes a WARNING
 * robot message, gets a flight recorder report attached through FlightReportAttachmentService, and
 * is then shown in an exception dialog on the Swing event thread.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.tools.DialogCreator;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

public class CaptureUnhandledExceptions implements Thread.UncaughtExceptionHandler {
    private final FlightReportAttachmentService flightReportAttachmentService;
    private final DialogCreator dialogCreator;

    @Inject
    public CaptureUnhandledExceptions(FlightReportAttachmentService flightReportAttachmentService, DialogCreator dialogCreator) {
        this.flightReportAttachmentService = flightReportAttachmentService;
        this.dialogCreator = dialogCreator;
        // Registration happens in the constructor, so creating the instance makes it active; a
        // later setDefaultUncaughtExceptionHandler call elsewhere would replace it.
        EventNotificationService.addErrorHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

	@Override
	public void uncaughtException(Thread t, Throwable exception) {
	    // Falls back to toString when the throwable has no message, so the text is never the null
	    // message itself.
	    RobotMessage robotMessage = new RobotMessageProducer().generateTextAndNotify(
	            ReportLevel.WARNING,
	            (exception.getMessage() == null ? exception.toString() : exception.getMessage()));
	    flightReportAttachmentService.enrichReport(robotMessage, exception);
		// The handler can run on any thread, so the dialog is queued for the event dispatch thread
		// instead of being shown here.
		SwingUtilities.invokeLater(new RunnableWithData(t, exception, robotMessage, dialogCreator));
	}
	
	private class RunnableWithData implements Runnable {
		private Thread thread;
		private Throwable exception;
		private final DialogCreator dialogCreator;
		private final RobotMessage robotMessage;
		
		public RunnableWithData(Thread t, Throwable e,
		        RobotMessage robotMessage,
		        DialogCreator dialogCreator) 
		{
			thread = t;
			exception = e;
			this.robotMessage = robotMessage;
			this.dialogCreator = dialogCreator;
		}
		public void run() {
		    dialogCreator.showExceptionDialog(robotMessage, thread, exception, null);
		}
	}
}
