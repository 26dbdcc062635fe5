package com.ur.i18n;

import java.util.Arrays;
import java.util.Collection;

/**
 * The names of the program commands and the name roots of the variables they make, read from
 * i18n/commands.properties.
 */
public class CommandNamesResource {

    private final Texts texts;

    public CommandNamesResource(Texts texts) {
        this.texts = texts;
    }

    /**
     * The command name of the key, e.g. "Point", or the key itself when there is none.
     */
    public String get(String key) {
        return texts.get(key);
    }

    /**
     * The command names that no variable or other named thing may take.
     */
    public Collection<String> getReservedNames() {
        return Arrays.asList(Action(), Direction(), Move(), Program(), Set(), SubProgam(), Timer(), Waypoint(), get("Point"));
    }

    public String Action() {
        return texts.get("Action");
    }

    public String Direction() {
        return texts.get("Direction");
    }

    public String Move() {
        return texts.get("Move");
    }

    public String Program() {
        return texts.get("Program");
    }

    public String Set() {
        return texts.get("Set");
    }

    public String SubProgam() {
        return texts.get("SubProgam");
    }

    public String Timer() {
        return texts.get("Timer");
    }

    public String Waypoint() {
        return texts.get("Waypoint");
    }

    public String endPointVariableName() {
        return texts.get("endPointVariableName");
    }

    public String varInterpolate() {
        return texts.get("varInterpolate");
    }

    public String viaPointVariableName() {
        return texts.get("viaPointVariableName");
    }
}
