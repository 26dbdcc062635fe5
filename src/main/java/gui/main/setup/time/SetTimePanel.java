/*
 * A setup screen with one date-and-time spinner. `enter` resets the spinner to the current time
 * and clears the message. Apply formats the chosen time and runs the "set-time" system script with
 * it. The script result's `succeeded` flag decides which message is shown and in which colour.
 */
package gui.main.setup.time;

import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;
import com.ur.view.system.SystemScript;

import gui.main.setup.SetupForm;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Sets the machine's date and time; the system script sets the clock.
 */
public class SetTimePanel extends CardPanel {

    public static final String DATE_TIME = "dateTime." + SetTimePanel.class.getSimpleName();
    public static final String APPLY = "apply." + SetTimePanel.class.getSimpleName();
    public static final String MESSAGE = "message." + SetTimePanel.class.getSimpleName();
    /**
     * 24-hour, zero-padded fields with a literal T between the date and the time; the spinner
     * shows the same fields with a space there instead.
     */
    static final String SCRIPT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final SpinnerDateModel model = new SpinnerDateModel();
    private final SetupForm form;

    @Inject
    public SetTimePanel(TextResource textResource) {
        form = new SetupForm(textResource.setTime(), MESSAGE);
        JSpinner dateTime = new JSpinner(model);
        dateTime.setName(DATE_TIME);
        dateTime.setEditor(new JSpinner.DateEditor(dateTime, "yyyy-MM-dd HH:mm:ss"));
        form.addRow(LanguagePack.getText("Time_date_and_time"), dateTime);
        JButton apply = new JButton(LanguagePack.getText("Apply"));
        apply.setName(APPLY);
        apply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // `SimpleDateFormat` formats in the JVM's default time zone; a new formatter is
                // made on each click.
                String time = new SimpleDateFormat(SCRIPT_FORMAT).format(model.getDate());
                boolean set = SystemScript.run("set-time", time).succeeded;
                // One flag picks both text and colour: success shows "Time_set" in green, failure
                // "System_request_failed" in red.
                form.showMessage(LanguagePack.getText(set ? "Time_set" : "System_request_failed"), !set);
            }
        });
        form.addButton(apply);
        add(form, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object argument) {
        // Each entry starts from the current time, dropping values edited before leaving.
        model.setValue(new Date());
        form.showMessage("", false);
    }
}
