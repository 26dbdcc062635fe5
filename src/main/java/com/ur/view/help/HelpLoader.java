package com.ur.view.help;

import com.ur.i18n.Texts;
import com.ur.polyscope.version.VersionSite;

import gui.installation.services.LookupServiceFacade;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The help of the screens: components carry a help id, and in help mode a tap on a component
 * shows the help text of its id (or of its nearest parent's id). The texts come from
 * i18n/help.properties.
 */
public class HelpLoader {

    private static final String HELP_ID = "helpId";
    private static final String ACTION_HELP_ID = "HelpId";
    private static final Texts HELP_TEXTS = new Texts("/i18n/help.properties");

    private static VersionSite versionSite;
    private static HelpPane helpPane;
    private static boolean helpModeActive;

    public static void assignHelpId(JComponent component, String helpId) {
        component.putClientProperty(HELP_ID, helpId);
    }

    /**
     * The help id of the component or of its nearest parent that has one (a button also takes the
     * "HelpId" value of its action), or null.
     */
    public static String getHelpId(Component component) {
        for (Component each = component; each != null; each = each.getParent()) {
            if (each instanceof JComponent) {
                Object helpId = ((JComponent) each).getClientProperty(HELP_ID);
                if (helpId != null) {
                    return (String) helpId;
                }
            }
            if (each instanceof AbstractButton && ((AbstractButton) each).getAction() != null
                    && ((AbstractButton) each).getAction().getValue(ACTION_HELP_ID) != null) {
                return (String) ((AbstractButton) each).getAction().getValue(ACTION_HELP_ID);
            }
        }
        return null;
    }

    /**
     * Takes the program's version, which the help's title shows. The builder must exist.
     */
    public static void setVersionSite() {
        versionSite = LookupServiceFacade.get(VersionSite.class);
    }

    /**
     * Lays the pane that takes the taps of help mode over the frame.
     */
    public static void setOverlaidHelpPaneFor(JFrame frame) {
        helpPane = new HelpPane(frame);
        helpPane.setVisible(helpModeActive);
    }

    public static boolean isHelpModeActive() {
        return helpModeActive;
    }

    public static void setHelpModeActive(boolean active) {
        helpModeActive = active;
        if (helpPane != null) {
            helpPane.setVisible(active);
        }
    }

    public static String getHelpText(String helpId) {
        if (helpId == null || !HELP_TEXTS.contains(helpId)) {
            return LanguagePack.getTextResource().noHelpAvailable();
        }
        return HELP_TEXTS.get(helpId);
    }

    public static void showHelp(String helpId) {
        String version = versionSite == null ? "" : String.valueOf(versionSite.getUrSoftwareVersion());
        URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().helpTitle(version), getHelpText(helpId));
    }
}
