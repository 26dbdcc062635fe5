package gui.program;

/**
 * Takes its settings from persisted options.
 */
public interface Persistable {
    void readFrom(Options options);
}
