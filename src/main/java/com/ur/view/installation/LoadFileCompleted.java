package com.ur.view.installation;

/**
 * Told about a file that is loaded on request from outside (the dashboard server): before the
 * load, after a successful load, and at the end in any case.
 */
public interface LoadFileCompleted {
    void preparingToLoad(String fileName);

    void completed();

    void dispose();
}
