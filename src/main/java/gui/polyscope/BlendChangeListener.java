package gui.polyscope;

/**
 * Told when the blends of the program's motions have been computed anew.
 */
public interface BlendChangeListener {
    void updateBlends();
}
