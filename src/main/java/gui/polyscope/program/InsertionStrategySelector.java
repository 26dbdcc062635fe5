package gui.polyscope.program;

/**
 * Chooses whether new nodes go before or after the selected node.
 */
public interface InsertionStrategySelector {

    void setInsertBefore(boolean insertBefore);

    boolean isInsertBefore();
}
