/*
 * Runs as an InterceptableAction.Default. Its actionPerformed reaches doActionPerformed unless an
 * interceptor is set, and doActionPerformed then asks the flip manager either to stack the current
 * card and switch, or to switch plainly.
 */
package com.ur.swing;

import java.awt.event.ActionEvent;

/**
 * Shows a screen class through a flip manager, either stacking the current card (so the screen
 * can navigate back to it) or switching plainly.
 */
public class ShowScreenActionImpl extends InterceptableAction.Default {

    private final Class<? extends CardPanel> screenClass;
    private final FlipManager flipManager;
    private final boolean stackCurrentCard;
    private final ArgumentProvider argumentProvider;

    public ShowScreenActionImpl(Class<? extends CardPanel> screenClass, FlipManager flipManager, boolean stackCurrentCard) {
        // With no provider, every switch passes a null argument.
        this(screenClass, flipManager, stackCurrentCard, null);
    }

    public ShowScreenActionImpl(Class<? extends CardPanel> screenClass, FlipManager flipManager, boolean stackCurrentCard,
            ArgumentProvider argumentProvider) {
        this.screenClass = screenClass;
        this.flipManager = flipManager;
        this.stackCurrentCard = stackCurrentCard;
        this.argumentProvider = argumentProvider;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The provider is asked on each firing, not once at construction, so the argument reflects
        // the state when the action runs.
        Object argument = argumentProvider == null ? null : argumentProvider.argument();
        if (stackCurrentCard) {
            flipManager.stackCurrentCardAndSwitchTo(screenClass, argument);
        } else {
            flipManager.switchTo(screenClass, argument);
        }
    }

    @Override
    public FlipManager getFlipManager() {
        return flipManager;
    }
}
