/*
 * Installation component holding a single transition hardness value.
 * SmoothTransitionConversionStrategy persists this value, and SmoothTransitionSendToController
 * sends its id to the controller.
 */
package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;

public class SmoothTransitionSettings implements InstallationComponent {

    /**
     * Each constant carries the integer id that is written into the controller script.
     */
    public enum TransitionHardness {
        HARD(0),
        SOFT(1);

        private int id;

        TransitionHardness(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A freshly created settings object starts SOFT. Loading a file without the attribute yields
     * HARD through the constant below.
     */
    static final TransitionHardness DEFAULT_HARDNESS = TransitionHardness.SOFT;
    public static final TransitionHardness DEFAULT_HARDNESS_FOR_OLD_INSTALLATION = TransitionHardness.HARD;
    private TransitionHardness transitionHardness = DEFAULT_HARDNESS;

    @Override
    public Class<?> getType() {
        return SmoothTransitionSettings.class;
    }

    public TransitionHardness getTransitionHardness() {
        return transitionHardness;
    }

    public void setTransitionHardness(TransitionHardness transitionHardness) {
        this.transitionHardness = transitionHardness;
    }
}
