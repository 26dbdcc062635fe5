package gui.polyscope.program;

/**
 * Run by the canvas after each scene change: a zoom or pan in progress is marked as applied, and
 * an applied one ends, so the view is back at rest on the run after.
 */
public class UpdateZoomInCanvas implements Runnable {
    private final ViewBehaviorWrapper viewBehavior;

    public UpdateZoomInCanvas(ViewBehaviorWrapper viewBehavior) {
        this.viewBehavior = viewBehavior;
    }

    @Override
    public void run() {
        G5GraphicsTab.ViewBehavior current = viewBehavior.getViewBehavior();
        if (current == G5GraphicsTab.ViewBehavior.UPDATED) {
            viewBehavior.setViewBehavior(G5GraphicsTab.ViewBehavior.NONE);
        } else if (current != G5GraphicsTab.ViewBehavior.NONE) {
            viewBehavior.setViewBehavior(G5GraphicsTab.ViewBehavior.UPDATED);
        }
    }
}
