/*
 * Parses key = value lines into named sections kept in a map; load may be called more than once
 * and adds to the same sections, and getSection hands out a section as a PrimitiveDictionary whose
 * getters parse the stored text.
 */
package com.ur.util.persist;

import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Options in sections, read from text like:
 * <pre>
 * [Hardware]
 * robot_type = 1
 * </pre>
 * Lines starting with # or ; are comments.
 */
public class Options {
    private final Map<String, Section> sections = new HashMap<>();

    /**
     * Adds the sections of the text; a read failure is logged and keeps what was read.
     */
    public void load(Reader reader) {
        BufferedReader lines = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        // Lines before any header go to the section named by the empty string.
        Section section = getOrAddSection("");
        try {
            String line;
            while ((line = lines.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    // A header seen again continues the earlier section; "[ Hardware ]" is the
                    // section Hardware.
                    section = getOrAddSection(line.substring(1, line.length() - 1).trim());
                    continue;
                }
                int at = line.indexOf('=');
                // A line without '=', or starting with it, is skipped; only the first '=' splits,
                // so "a = b=c" stores b=c under a, and a repeated key keeps the later value.
                if (at > 0) {
                    section.values.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
                }
            }
        } catch (IOException e) {
            Log.error("Failed to load options from reader", e);
        } finally {
            try {
                // The passed reader is always closed, also after a read failure.
                lines.close();
            } catch (IOException e) {
                Log.warning("Could not close options reader", e);
            }
        }
    }

    /**
     * The named section; an empty one when the text has none of that name.
     */
    public PrimitiveDictionary getSection(String name) {
        Section section = sections.get(name);
        // The empty section is not stored, so asking never adds a section.
        return section == null ? new Section() : section;
    }

    private Section getOrAddSection(String name) {
        Section section = sections.get(name);
        if (section == null) {
            section = new Section();
            sections.put(name, section);
        }
        return section;
    }

    private static final class Section implements PrimitiveDictionary {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public int getInt(String key, int defaultValue) {
            try {
                // A missing key gives parseInt null, which throws NumberFormatException, so the
                // default is returned as for unparseable text.
                return Integer.parseInt(values.get(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            try {
                return Long.parseLong(values.get(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
