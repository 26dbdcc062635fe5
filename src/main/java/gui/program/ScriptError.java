package gui.program;

/**
 * A runtime error that the controller reported inside the script of a node or installation part.
 * An error made with no arguments holds no error until one is set.
 */
public class ScriptError {
    private String source;
    private String name;

    public ScriptError() {
    }

    public ScriptError(String source, String name) {
        this.source = source;
        this.name = name;
    }

    public boolean hasError() {
        return source != null || name != null;
    }

    public void clear() {
        source = null;
        name = null;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return hasError() ? source + ": " + name : "";
    }
}
