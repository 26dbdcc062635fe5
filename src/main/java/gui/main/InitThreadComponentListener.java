package gui.main;

import com.ur.util.logging.Log;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens on the main window for the init thread: the first time the window is shown, start-up
 * is reported done and the listener removes itself.
 */
class InitThreadComponentListener extends ComponentAdapter {

    private final Thread initThread;

    InitThreadComponentListener(Thread initThread) {
        this.initThread = initThread;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        Log.info("Main window shown (started by " + initThread.getName() + ")");
        e.getComponent().removeComponentListener(this);
    }
}
