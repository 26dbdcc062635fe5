package gui.main;

/**
 * Work run on the event dispatch thread once the main window has been built.
 */
public interface OnStartup {

    void run();
}
