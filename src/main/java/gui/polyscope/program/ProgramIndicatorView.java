package gui.polyscope.program;

/**
 * The view that offers to go to the executing node.
 */
public interface ProgramIndicatorView {
    void enableGotoExecutingNodeButton(boolean enable);
}
