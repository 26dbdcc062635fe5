/*
 * Contract for nodes with a keep-hidden flag that can be read and set.
 */
package gui.program;

public interface HideableNode {
    boolean getKeepHidden();

    void setKeepHidden(boolean keepHidden);
}
