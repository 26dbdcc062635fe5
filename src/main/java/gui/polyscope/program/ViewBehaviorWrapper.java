package gui.polyscope.program;

/**
 * Shares the current view behaviour (zooming, panning, ...) of a 3D view between the controls that
 * change the view and the canvas runs that follow it.
 */
public class ViewBehaviorWrapper {
    private volatile G5GraphicsTab.ViewBehavior viewBehavior = G5GraphicsTab.ViewBehavior.NONE;

    public G5GraphicsTab.ViewBehavior getViewBehavior() {
        return viewBehavior;
    }

    public void setViewBehavior(G5GraphicsTab.ViewBehavior viewBehavior) {
        this.viewBehavior = viewBehavior;
    }
}
