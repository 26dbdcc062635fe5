package gui.program.services;

/**
 * A feature used as a variable appears in the script under its name with VAR_SUFFIX, so names
 * with and without the suffix are reserved together.
 */
public final class VarNamingStrategy {
    public static final String VAR_SUFFIX = "_var";

    private VarNamingStrategy() {
    }

    public static String addVarSuffix(String name) {
        return name + VAR_SUFFIX;
    }
}
