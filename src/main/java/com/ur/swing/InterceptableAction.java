package com.ur.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * An action whose firing can be taken over by an interceptor, for example a privilege check that
 * asks for a password on the action's flip manager before it lets the action run.
 */
public interface InterceptableAction extends ShowScreenAction {

    /**
     * The action's own work, run directly or by the interceptor when it lets the action through.
     */
    void doActionPerformed(ActionEvent e);

    /**
     * From now on actionPerformed hands each event to the interceptor instead of running
     * doActionPerformed.
     */
    void setInterceptor(ActionListener interceptor);

    abstract class Default extends AbstractAction implements InterceptableAction {

        private ActionListener interceptor;

        @Override
        public void setInterceptor(ActionListener interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (interceptor != null) {
                interceptor.actionPerformed(e);
            } else {
                doActionPerformed(e);
            }
        }
    }
}
