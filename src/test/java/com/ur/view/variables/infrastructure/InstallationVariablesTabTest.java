/*
 * Drives the installation variables screen on a real display. It types the reserved word def as a
 * name with value 1 and clicks Add. It then checks that no variable of that name exists and that a
 * showing dialog carries the illegalVariableName text. The test is skipped when the graphics
 * environment is headless, and tearDown clears dialogs only when a display exists.
 */
package com.ur.view.variables.infrastructure;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.injection.Builder;
import com.ur.swing.GuiUtilities;
import com.ur.util.Waiting;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * A name given on the installation's variables screen that the script reserves is refused, and an
 * error dialog says why.
 */
public class InstallationVariablesTabTest {

    @After
    public void tearDown() {
        if (!GraphicsEnvironment.isHeadless()) {
            URDialogCreator.forTestingClearAll();
        }
    }

    @Test
    public void aReservedNameIsRefusedWithTheReason() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Builder builder = InstallationTestEnvironment.builder();
        InstallationVariablesTab tab = builder.get(InstallationVariablesTab.class);
        tab.enter(null);
        // The first text field gets the name and the second the value, by their order in the
        // component tree.
        List<JTextField> fields = GuiUtilities.getComponentsOfType(JTextField.class, tab);
        fields.get(0).setText("def");
        fields.get(1).setText("1");
        // Every button labelled Add is clicked, not just the first.
        for (JButton each : GuiUtilities.getComponentsOfType(JButton.class, tab)) {
            if ("Add".equals(each.getText())) {
                each.doClick();
            }
        }

        assertNull(builder.get(RobotInstallationLookupService.class).getComponent(InstallationVariables.class).getInstallationVariableByName("def"));
        // The dialog can appear after the click returns, so this waits up to 5 s for one to show.
        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return URDialogCreator.isShowingADialog();
            }
        }, 5, TimeUnit.SECONDS));
        // told becomes true if any label of any showing window contains the text; String.valueOf
        // turns a null label text into the word null, so no label throws.
        boolean told = false;
        for (Window each : Window.getWindows()) {
            for (JLabel label : GuiUtilities.getComponentsOfType(JLabel.class, each)) {
                told |= each.isShowing() && String.valueOf(label.getText()).contains(LanguagePack.getTextResource().illegalVariableName());
            }
        }
        assertTrue(told);
    }
}
