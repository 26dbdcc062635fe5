/*
 * Builds a multi-pane dialog that shows a message with the info icon above a tab pane holding one
 * tab per Pane. The confirmation variant adds an OK and a Cancel button, and the information
 * variant adds only OK. Each button's text comes from the message, or falls back to the localized
 * OK or Cancel text when the message has none.
 */
package gui.tools.dialogs;

import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;

import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Builds dialogs whose message is followed by several panes, one tab each.
 */
public class MultiPaneMessagePanelFactory {

    /**
     * One tab: title is the tab's label and content the component shown in it.
     */
    public static class Pane {
        private final String title;
        private final JComponent content;

        public Pane(String title, JComponent content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Confirmed with the message's action (OK) or cancelled (CANCEL).
     */
    public URDialogPanel createConfirmationDialog(LegacyConfirmationMessage message, Iterable<Pane> panes) {
        MultiPanePanel panel = new MultiPanePanel(message, panes);
        panel.addButton(actionOf(message), "ok", DialogReturnValue.OK);
        // Uses the message's own cancel text, or the localized Cancel text when it is null.
        String cancel = message.getCancelAction() == null ? LanguagePack.getTextResource().Cancel() : message.getCancelAction();
        panel.addButton(cancel, "cancel", DialogReturnValue.CANCEL);
        return panel;
    }

    /**
     * Acknowledged with the message's action (OK).
     */
    public URDialogPanel createInformationDialog(LegacyConfirmationMessage message, Iterable<Pane> panes) {
        MultiPanePanel panel = new MultiPanePanel(message, panes);
        panel.addButton(actionOf(message), "ok", DialogReturnValue.OK);
        return panel;
    }

    /**
     * For example, a message whose getAction() is null gets the localized OK text.
     */
    private static String actionOf(LegacyConfirmationMessage message) {
        return message.getAction() == null ? LanguagePack.getTextResource().OK() : message.getAction();
    }

    /**
     * Holds only the icon, message and tabs; buttons are added afterwards by the factory methods.
     */
    private static class MultiPanePanel extends ButtonDialogPanel {

        MultiPanePanel(LegacyConfirmationMessage message, Iterable<Pane> panes) {
            super(URDialogType.MULTI_PANE);
            setIcon(ImageResource.metalInfo());
            addText(message.getMessage());
            JTabbedPane tabs = new JTabbedPane();
            // Tabs are added in the order the iterable yields them; an empty iterable leaves an
            // empty tab pane.
            for (Pane each : panes) {
                tabs.addTab(each.title, each.content);
            }
            addContent(tabs);
        }
    }
}
