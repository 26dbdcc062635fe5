package com.ur.polyscope.viewfacade.monitor.veto;

/**
 * Told when a screen holds back something (a veto) and when it lets it go again.
 */
public interface VetoListener {

    enum VetoType {
        ROBOTMODE_CHANGE_MESSAGES
    }

    void veto(Class<?> source, VetoType type);

    void cancelVeto(Class<?> source, VetoType type);
}
