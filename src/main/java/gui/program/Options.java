package gui.program;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named sections of persisted values, as older installation files hold them.
 */
public class Options {
    private final Map<String, OptionsSection> sections = new LinkedHashMap<String, OptionsSection>();

    /**
     * The section of that name; an empty one is added when there is none yet.
     */
    public OptionsSection getSection(String name) {
        OptionsSection section = sections.get(name);
        if (section == null) {
            section = new OptionsSection();
            sections.put(name, section);
        }
        return section;
    }

    public void setSection(String name, OptionsSection section) {
        sections.put(name, section);
    }
}
