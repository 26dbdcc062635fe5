/*
 * Sets a general password through SetPasswordPanel, then uses a Privilege on the network
 * restriction point to ask for it through EnterGeneralPasswordPanel inside a FlippablePanel. All
 * Swing work runs on the event thread through invokeAndWait. The panels are driven by finding
 * their components by name and then setting text or clicking. A login listener counts successes
 * and failures in two fields, which are checked after three wrong passwords and again after one
 * right one.
 */
package com.ur.polyscope.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.URFontFactoryImpl;
import com.ur.swing.flippable.FlippablePanel;

import gui.main.setup.password.AbstractSetPasswordPanel;
import gui.main.setup.password.EnterGeneralPasswordPanel;
import gui.main.setup.password.EnterPasswordPanel;
import gui.main.setup.password.SetPasswordPanel;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.inject.Provider;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class PasswordLockTest {

    /**
     * Written by the listener and read by the asserts, both on the event thread inside the same
     * invokeAndWait.
     */
    private int successes;
    private int failures;

    @Test
    public void aLockRefusesAWrongPasswordThreeTimesAndThenCancels() throws Exception {
        // A fresh temporary folder, so no password exists before the test sets one.
        File passwordFile = new File(Files.createTempDirectory("passwords").toFile(), "passwords");
        final PasswordManager passwordManager = new PasswordManager(passwordFile);
        assertFalse(passwordManager.isPasswordDefined(PasswordManager.Lock.GENERAL));
        // With no password defined, even the empty string does not verify.
        assertFalse("no password is invented", passwordManager.verifyPassword(PasswordManager.Lock.GENERAL, ""));

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                SetPasswordPanel setPassword = new SetPasswordPanel(passwordManager, LanguagePack.getTextResource());
                // enter is called as if the card were being shown, before its fields are filled.
                setPassword.enter(null);
                type(setPassword, AbstractSetPasswordPanel.NEW_PASSWORD, "secret");
                type(setPassword, AbstractSetPasswordPanel.CONFIRM_PASSWORD, "secret");
                click(setPassword, AbstractSetPasswordPanel.APPLY);
            }
        });
        assertTrue(passwordManager.isPasswordDefined(PasswordManager.Lock.GENERAL));
        assertFalse(passwordManager.verifyPassword(PasswordManager.Lock.GENERAL, "wrong"));
        assertTrue(passwordManager.verifyPassword(PasswordManager.Lock.GENERAL, "secret"));

        final FlippablePanel screens = new FlippablePanel();
        final CardPanel start = new CardPanel();
        final EnterPasswordPanel enterPassword = new EnterGeneralPasswordPanel(passwordManager, new URFontFactoryImpl(), LanguagePack.getTextResource());
        // The provider hands Privilege the same FlippablePanel, so asking for access flips that
        // panel to the password card.
        final Privilege privilege = new Privilege(LockableRestrictedPoint.NETWORK, passwordManager, new Provider<FlipManager>() {
            @Override
            public FlipManager get() {
                return screens;
            }
        });
        final PasswordLoginListener listener = new PasswordLoginListener() {
            @Override
            public void onLoginSuccess() {
                successes++;
            }

            @Override
            public void onLoginFailure() {
                failures++;
            }
        };
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                screens.addCardPanel(start);
                screens.addCardPanel(enterPassword);
                screens.enterActiveChild(null);
                assertFalse(privilege.isGranted());
                // Asking for access shows the password card and reports the outcome later through
                // the listener.
                privilege.requestAccess(listener);
                assertSame(enterPassword, screens.getCurrentCard());
                // Attempts 1 and 2 leave the password card shown and report nothing; only attempt
                // 3 flips back to start and calls onLoginFailure once.
                for (int attempt = 1; attempt <= 3; attempt++) {
                    type(enterPassword, EnterPasswordPanel.PASSWORD_FIELD, "wrong" + attempt);
                    click(enterPassword, EnterPasswordPanel.ACCEPT_PASSWORD);
                    if (attempt < 3) {
                        assertSame(enterPassword, screens.getCurrentCard());
                        assertEquals(0, failures);
                    }
                }
                assertSame("the third wrong password cancels", start, screens.getCurrentCard());
                assertEquals(1, failures);
                assertEquals(0, successes);

                // A second request with the right password returns to start and adds one success
                // while the failure count stays at 1.
                privilege.requestAccess(listener);
                type(enterPassword, EnterPasswordPanel.PASSWORD_FIELD, "secret");
                click(enterPassword, EnterPasswordPanel.ACCEPT_PASSWORD);
                assertSame(start, screens.getCurrentCard());
                assertEquals(1, successes);
                assertEquals(1, failures);
            }
        });
    }

    /**
     * Sets the text of the named component, which must be a text component for the cast to hold.
     */
    private static void type(Container container, String name, String text) {
        ((JTextComponent) find(container, name)).setText(text);
    }

    /**
     * doClick fires the button's action the way a real click would, on the calling thread.
     */
    private static void click(Container container, String name) {
        ((AbstractButton) find(container, name)).doClick();
    }

    /**
     * Searches depth first, checking each child's name before its own children, so the first match
     * in that order wins; gives null when no component has the name.
     */
    private static Component find(Container container, String name) {
        for (Component each : container.getComponents()) {
            if (name.equals(each.getName())) {
                return each;
            }
            if (each instanceof Container) {
                Component found = find((Container) each, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
