package com.ur.view.action;

import com.ur.polyscope.security.PasswordLoginListener;
import com.ur.polyscope.security.Privilege;
import com.ur.swing.InterceptableAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts an action behind a privilege: when it fires, entry is asked for first (the lock's password
 * when it has one), and the action runs only once entry is granted.
 */
public class ActionForPrivilegeDecorator {

    /**
     * @return the same action, now asking for the privilege
     */
    public InterceptableAction decorate(final InterceptableAction action, final Privilege privilege) {
        action.setInterceptor(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                privilege.requestAccess(new PasswordLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        action.doActionPerformed(event);
                    }

                    @Override
                    public void onLoginFailure() {
                    }
                });
            }
        });
        return action;
    }
}
