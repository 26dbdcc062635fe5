/*
 * Builds the setup screen once: each setup card, built-in then contributed, goes into an inner
 * flippable panel, and a west column of buttons, one per action from the action factory, picks
 * among them. The factory is given two flip managers, the inner panel and a forwarder to whichever
 * flip manager holds this screen, so an action can switch either the inner area or the outer one.
 * Entering and exiting this screen is passed on to the inner panel's active card.
 */
package com.ur.polyscope.settings;

import com.ur.injection.Builder;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.platform.ActionPanelDefinition;
import com.ur.view.action.setup.SetupActionFactory;
import com.ur.view.system.network.NetworkingPanel;
import com.ur.view.system.softwareupdate.SoftwareUpdatePanel;

import gui.main.setup.languageselect.LanguageSelectPanel;
import gui.main.setup.password.OperationalModePasswordPanel;
import gui.main.setup.password.SafetyPasswordPanel;
import gui.main.setup.password.SetPasswordPanel;
import gui.main.setup.time.SetTimePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The setup screen: a column of buttons to the setup screens (language and units, software
 * update, passwords, touch screen calibration, network, time and the contributed ones), the chosen
 * one shown beside it. Touch screen calibration takes the whole screen area that holds this screen.
 */
@Singleton
public class SetupPanel extends CardPanel {

    public static final String LANGUAGE_AND_UNITS = "languageAndUnits.SetupPanel";
    public static final String UPDATE_ROBOT = "updateRobot.SetupPanel";
    public static final String SET_PASSWORD = "setPassword.SetupPanel";
    public static final String SET_SAFETY_PASSWORD = "setSafetyPassword.SetupPanel";
    public static final String SET_OPERATIONAL_MODE_PASSWORD = "setOperationalModePassword.SetupPanel";
    public static final String CALIBRATE_MONITOR = "calibrateMonitor.SetupPanel";
    public static final String SETUP_NETWORK = "setupNetwork.SetupPanel";
    public static final String SET_TIME = "setTime.SetupPanel";

    /**
     * The inner card area beside the buttons; it is given this panel as its card parent before any
     * card is added.
     */
    private final FlippablePanel internal = new FlippablePanel();

    @Inject
    SetupPanel(Builder builder, SetupActionFactory actionFactory, Set<ActionPanelDefinition> contributedPanels) {
        internal.setCardParent(this);
        internal.addCardPanel(builder.get(LanguageSelectPanel.class));
        internal.addCardPanel(builder.get(SoftwareUpdatePanel.class));
        internal.addCardPanel(builder.get(SetPasswordPanel.class));
        internal.addCardPanel(builder.get(SafetyPasswordPanel.class));
        internal.addCardPanel(builder.get(OperationalModePasswordPanel.class));
        internal.addCardPanel(builder.get(NetworkingPanel.class));
        internal.addCardPanel(builder.get(SetTimePanel.class));
        // Contributed cards follow the seven built-in ones in the set's iteration order, and the
        // loop below adds their buttons by walking the same set again.
        for (ActionPanelDefinition each : contributedPanels) {
            internal.addCardPanel(each.getCardPanel());
        }

        // Set before any action is made below, since all of them come from this factory.
        // HoldingFlipManager calls getFlipManager on every call, so no holder is fixed at
        // construction time.
        actionFactory.setFlipManagers(internal, new HoldingFlipManager());
        // Zero rows and one column: one button per row, as many rows as buttons, 6 pixels apart
        // vertically.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 6));
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Eight built-in buttons against seven built-in cards: the calibration button, sixth here,
        // has no card in the inner panel.
        buttons.add(button(actionFactory.createSetupLanguageAction()));
        buttons.add(button(actionFactory.createUpdateSoftwareAction()));
        buttons.add(button(actionFactory.createSetupPasswordAction()));
        buttons.add(button(actionFactory.createSetupSafetyPasswordAction()));
        buttons.add(button(actionFactory.createSetupOperationalModePasswordAction()));
        buttons.add(button(actionFactory.createTouchScreenCalibrationAction()));
        buttons.add(button(actionFactory.createSetupNetworkAction()));
        buttons.add(button(actionFactory.createSetupTimeAction()));
        for (ActionPanelDefinition each : contributedPanels) {
            buttons.add(button(actionFactory.createContributedAction(each)));
        }
        // At NORTH of a BorderLayout the button column keeps its preferred height instead of
        // stretching down the 260 by 400 west area.
        JPanel west = new JPanel(new BorderLayout());
        west.add(buttons, BorderLayout.NORTH);
        west.setPreferredSize(new Dimension(260, 400));
        add(west, BorderLayout.WEST);
        add(internal, BorderLayout.CENTER);
    }

    private static JButton button(ShowScreenAction action) {
        JButton result = new JButton(action);
        // The component name is the action's "InternalName" value; String.valueOf turns a missing
        // value into the text "null" rather than throwing.
        result.setName(String.valueOf(action.getValue("InternalName")));
        return result;
    }

    @Override
    public void enter(Object argument) {
        // The argument goes to whichever inner card is active; exit likewise returns that card's
        // exit result.
        internal.enterActiveChild(argument);
    }

    @Override
    public Object exit() {
        return internal.exitActiveChild();
    }

    /**
     * The flip manager that holds this screen, looked up when used.
     */
    private class HoldingFlipManager implements FlipManager {
        /**
         * Each method below forwards unchanged to the flip manager getFlipManager returns at the
         * moment of the call.
         */
        @Override
        public void switchTo(Class<? extends CardPanel> cardClass) {
            getFlipManager().switchTo(cardClass);
        }

        @Override
        public void switchTo(Class<? extends CardPanel> cardClass, Object argument) {
            getFlipManager().switchTo(cardClass, argument);
        }

        @Override
        public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass) {
            getFlipManager().stackCurrentCardAndSwitchTo(cardClass);
        }

        @Override
        public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object argument) {
            getFlipManager().stackCurrentCardAndSwitchTo(cardClass, argument);
        }

        @Override
        public void navigateBack() {
            getFlipManager().navigateBack();
        }

        @Override
        public CardPanel getCardPanel(Class<? extends CardPanel> cardClass) {
            return getFlipManager().getCardPanel(cardClass);
        }

        @Override
        public CardPanel getCurrentCard() {
            return getFlipManager().getCurrentCard();
        }
    }
}
