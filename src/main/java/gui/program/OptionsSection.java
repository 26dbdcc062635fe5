/*
 * Stores typed settings as text in one insertion-ordered map: each setter turns its value into a
 * string and each getter parses it back, returning the caller's default when the key is absent or
 * its text does not parse. Arrays are kept in brackets with ", " between elements and the word
 * null for null elements, and arrays of arrays wrap bracketed rows in one more pair of brackets.
 * save writes the map as "key = value" lines, and load reads that form back into the same map
 * until the first blank line. clone and copy both build a new section from the current entries.
 */
package gui.program;

import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptionsSection implements Iterable<Map.Entry<String, String>>, Dictionary, Copyable<OptionsSection> {

    /**
     * save writes this between key and value and load splits on it; since load splits at the first
     * occurrence, a key that itself contains " = " would not come back unchanged.
     */
    private final static String ASSIGNMENT_SEPARATOR = " = ";
    /**
     * Elements are joined with this separator and getArray splits on the same text, so an element
     * containing ", " would not read back as one element.
     */
    private final static String SEPARATOR = ", ";
    /**
     * Matches either the word null or one bracketed run with no closing bracket inside it, which
     * picks out each row of "[1.0, 2.0], null, [3.0]" once the outer brackets are gone.
     */
    private final static Pattern ARRAY_PATTERN = Pattern.compile("null|\\[[^\\]]*\\]");

    /**
     * A LinkedHashMap keeps keys in the order they were first put, so save and iteration follow
     * that order, and setting an existing key again keeps its place.
     */
    protected final Map<String, String> keyToValues = new LinkedHashMap<>();

    public OptionsSection() {
    }

    public OptionsSection(Map<String, String> map) {
        // Each entry is copied in, so later changes to the given map do not reach this section.
        for (String key : map.keySet()) {
            this.keyToValues.put(key, map.get(key));
        }
    }

    /**
     * Shallow copy of the key-value pairs.
     */
    @Override
    public OptionsSection clone() {
        return new OptionsSection(keyToValues);
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        keyToValues.put(key, Boolean.toString(value));
    }

    /**
     * An absent key gives "", so the number and enum parsers fail on empty text and their catch
     * blocks return the default.
     */
    private String getValue(String key) {
        if (keyToValues.containsKey(key)) {
            return keyToValues.get(key);
        }
        return "";
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            String value = getValue(key);
            // Values that pass this check still go to Boolean.parseBoolean, which yields true only
            // for "true" in any case and false for all other text.
            if (!StringUtils.containsAnyIgnoreCase(value, new String[]{"true", "false"})) {
                return defaultValue;
            }
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setInteger(String key, Integer value) {
        keyToValues.put(key, Integer.toString(value));
    }

    @Override
    public Integer getInteger(String key, Integer defaultValue) {
        try {
            String value = getValue(key);
            // For example "12" gives 12, while "12.5", "" or an absent key throw and give the
            // default.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setDouble(String key, Double value) {
        keyToValues.put(key, Double.toString(value));
    }

    @Override
    public Double getDouble(String key, Double defaultValue) {
        try {
            String value = getValue(key);
            // Any exception from the helper is caught as well, so a bad value always ends in the
            // default.
            return PrimitiveUtils.parseDouble(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setEnum(String key, Enum<?> enumeration) {
        try {
            // A null enumeration throws here, and the catch then removes the key, so passing null
            // clears the setting.
            keyToValues.put(key, enumeration.name());
        } catch (Exception e) {
            keyToValues.remove(key);
        }
    }

    @Override
    public <T extends Enum<T>> T getEnum(String key, Class<T> type, T defaultValue) {
        try {
            String value = getValue(key);
            // The stored text must be the exact constant name written by setEnum; "" from an
            // absent key or any other text throws and gives the default.
            return Enum.valueOf(type, value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setLong(String key, Long value) {
        keyToValues.put(key, Long.toString(value));
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        try {
            String value = getValue(key);
            // Text such as "1.5" or "" does not parse as a long, so the default is returned.
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setFloat(String key, Float value) {
        keyToValues.put(key, Float.toString(value));
    }

    @Override
    public Float getFloat(String key, Float defaultValue) {
        try {
            String value = getValue(key);
            // Float.toString writes NaN and Infinity in a form Float.parseFloat accepts, so those
            // values read back as stored.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setString(String key, String value) {
        // Blank text removes the key instead of storing it, so getString(key, default) afterwards
        // returns the default.
        if (StringUtils.isNullOrOnlyWhitespace(value)) {
            keyToValues.remove(key);
        } else {
            keyToValues.put(key, value);
        }
    }

    /**
     * Shorthand method for 'getString'; returns an empty string if the key is not set.
     */
    public String getString(String key) {
        return getValue(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Checking the key first lets this return the default for an absent key, where
        // getString(key) returns "".
        if (keyToValues.containsKey(key)) {
            return getValue(key);
        }
        return defaultValue;
    }

    @Override
    public void setUUID(String key, UUID value) {
        // null clears the setting rather than storing any text.
        if (value == null) {
            keyToValues.remove(key);
        } else {
            keyToValues.put(key, value.toString());
        }
    }

    @Override
    public void setArrayOfFloatArrays(String key, float[][] value) {
        // A null or empty outer array removes the key, so the getter then returns its default, not
        // an empty array.
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            List<String> arrayStrings = new ArrayList<>();
            for (float[] each : value) {
                if (each == null) {
                    // A null row is kept in place; the getter reads a null row back from the word
                    // null.
                    arrayStrings.add(null);
                } else {
                    arrayStrings.add("[" + StringUtils.joinStringsWith(SEPARATOR, each) + "]");
                }
            }
            // setArray wraps the joined rows in one more pair of brackets.
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, arrayStrings.toArray()));
        }
    }

    @Override
    public void setArrayOfDoubleArrays(String key, double[][] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            List<String> arrayStrings = new ArrayList<>();
            for (double[] each : value) {
                if (each == null) {
                    arrayStrings.add(null);
                } else {
                    arrayStrings.add("[" + StringUtils.joinStringsWith(SEPARATOR, each) + "]");
                }
            }
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, arrayStrings.toArray()));
        }
    }

    @Override
    public UUID getUUID(String key, UUID defaultUUID) {
        if (keyToValues.containsKey(key)) {
            try {
                return UUID.fromString(keyToValues.get(key));
            } catch (Exception e) {
                return defaultUUID;
            }
        }
        return defaultUUID;
    }

    @Override
    public float[][] getArrayOfFloatArrays(String key, float[][] defaultValue) {
        try {
            // An absent key gives null here, which fails before any row is built, so the default
            // is returned.
            String value = keyToValues.get(key);
            // The outer brackets must go first: on "[[1.0], [2.0]]" left whole, the first match
            // would be "[[1.0]" and the rows would be misread.
            value = StringUtils.trimStartAndEnd("[", "]", value);
            List<float[]> result = new ArrayList<>();
            Matcher arrayMatcher = ARRAY_PATTERN.matcher(value);
            while (arrayMatcher.find()) {
                String arrayAsString = arrayMatcher.group();
                // Inside a row, elements written as null also become null through getArray.
                result.add("null".equals(arrayAsString) ? null : PrimitiveUtils.parseFloatArray(getArray(arrayAsString)));
            }
            // A stored "[]" gives no matches and so an empty array, not the default.
            return result.toArray(new float[0][]);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public double[][] getArrayOfDoubleArrays(String key, double[][] defaultValue) {
        try {
            String value = keyToValues.get(key);
            // Same outer-bracket removal as the float version, for the same reason.
            value = StringUtils.trimStartAndEnd("[", "]", value);
            List<double[]> result = new ArrayList<>();
            Matcher arrayMatcher = ARRAY_PATTERN.matcher(value);
            while (arrayMatcher.find()) {
                String arrayAsString = arrayMatcher.group();
                result.add("null".equals(arrayAsString) ? null : PrimitiveUtils.parseDoubleArray(getArray(arrayAsString)));
            }
            return result.toArray(new double[0][]);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setStringArray(String key, String[] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public String[] getStringArray(String key, String[] defaultValue) {
        try {
            // An absent key makes getArray fail on null, which lands here and returns the default.
            return getArrayForKey(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void setDoubleArray(String key, double[] value) {
        // Like the other array setters, an empty array removes the key, so reading it back gives
        // the caller's default.
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setIntArray(String key, int[] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setLongArray(String key, long[] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public void setFloatArray(String key, float[] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    private void setArray(String key, String arrayValue) {
        // getArray strips exactly these brackets again when reading.
        keyToValues.put(key, "[" + arrayValue + "]");
    }

    @Override
    public void setBooleanArray(String key, boolean[] value) {
        if (value == null || value.length == 0) {
            keyToValues.remove(key);
        } else {
            setArray(key, StringUtils.joinStringsWith(SEPARATOR, value));
        }
    }

    @Override
    public double[] getDoubleArray(String key, double[] defaultValue) {
        try {
            String[] resultAsArray = getArrayForKey(key);
            return PrimitiveUtils.parseDoubleArray(resultAsArray);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int[] getIntArray(String key, int[] defaultValue) {
        try {
            String[] resultAsArray = getArrayForKey(key);
            return PrimitiveUtils.parseIntegerArray(resultAsArray);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long[] getLongArray(String key, long[] defaultValue) {
        try {
            String[] resultAsArray = getArrayForKey(key);
            return PrimitiveUtils.parseLongArray(resultAsArray);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public float[] getFloatArray(String key, float[] defaultValue) {
        try {
            String[] resultAsArray = getArrayForKey(key);
            return PrimitiveUtils.parseFloatArray(resultAsArray);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private String[] getArrayForKey(String key) {
        // Gives null for an absent key; getArray then throws, and every caller catches that and
        // returns its default.
        String value = keyToValues.get(key);
        return getArray(value);
    }

    private String[] getArray(String value) {
        // Whitespace is trimmed before the brackets are removed, so spaces around a loaded value
        // do not stop the strip; "[a, b]" becomes "a, b" and then {"a", "b"}.
        value = StringUtils.trimStartAndEnd("[", "]", value.trim());
        // Without this, "[]" would read as one empty element instead of none.
        if (value.isEmpty()) {
            return new String[0];
        }
        String[] result = StringUtils.split(SEPARATOR, value);
        // An element stored as the word null and a real null element read back the same way, as
        // null.
        preserveNullValues(result);
        return result;
    }

    @Override
    public boolean[] getBooleanArray(String key, boolean[] defaultValue) {
        // An absent key returns the default without parsing.
        if (keyToValues.containsKey(key)) {
            try {
                String[] resultAsArray = getArrayForKey(key);
                for (String s : resultAsArray) {
                    // One element that fails this check makes the whole array fall back to the
                    // default; a null element throws on trim and also ends in the default.
                    if (!StringUtils.containsAnyIgnoreCase(s.trim(), new String[]{"true", "false"})) {
                        return defaultValue;
                    }
                }
                return PrimitiveUtils.parseBooleanArray(resultAsArray);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private void preserveNullValues(String[] result) {
        for (int i = 0; i < result.length; i++) {
            if (result[i].equals("null")) {
                result[i] = null;
            }
        }
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        // The iterator works on the live entries, so removing through it removes the setting from
        // this section.
        return this.keyToValues.entrySet().iterator();
    }

    public Iterator<String> keyIterator() {
        return keyToValues.keySet().iterator();
    }

    public void save(Writer writer) {
        try {
            for (String each : keyToValues.keySet()) {

                // Each entry goes on its own line in the form that load parses.
                writer.write(each + ASSIGNMENT_SEPARATOR + keyToValues.get(each) + "\n");
            }
        } catch (IOException ex) {
            // Write errors are logged, not thrown; lines written before the failure stay in the
            // writer.
            Log.error("Unable to persist options: ", ex);
        }
    }

    public void load(Reader reader) {
        BufferedReader bufferedReader;
        // An existing BufferedReader is used as is rather than wrapped again.
        if (reader instanceof BufferedReader) {
            bufferedReader = (BufferedReader) reader;
        } else {
            bufferedReader = new BufferedReader(reader);
        }

        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    // A blank line ends the whole load, not just this line, so any entries after
                    // it are not read.
                    return;
                } else if (line.startsWith("#")) {
                    // Only a # in the first column marks a comment; an indented # line is parsed
                    // as an entry.
                    continue;
                }
                // The limit of 2 splits at the first separator only, so "a = b = c" gives key "a"
                // and value "b = c".
                String[] split = line.split(ASSIGNMENT_SEPARATOR, 2);
                // A line with no separator holds no entry; it is passed over, so the lines after
                // it still load.
                if (split.length < 2) {
                    continue;
                }

                // Loading merges: keys in the input overwrite existing ones, and keys not in the
                // input stay.
                keyToValues.put(
                        split[0],
                        StringUtils.trimCommentAway(split[1])
                );
            }
        } catch (Exception ex) {
            // Entries read before a failure remain in the map.
            Log.error("Failed to load options from reader", ex);
        }
    }

    @Override
    public Set<String> getKeys() {
        // A new set is returned, so the caller can change it without changing the stored keys.
        return new LinkedHashSet<>(keyToValues.keySet());
    }

    @Override
    public void loadFromStringRepresentation(String representation) {
        // This uses load, so the text is merged into the current entries and stops at its first
        // blank line.
        BufferedReader reader = new BufferedReader(new StringReader(representation));
        load(reader);
    }

    @Override
    public boolean isSet(String key) {
        return keyToValues.containsKey(key);
    }

    @Override
    public boolean remove(String key) {
        // The return value tells whether the key was present before this call.
        if (keyToValues.containsKey(key)) {
            keyToValues.remove(key);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equivalent(PrimitiveDictionary other) {
        // Only another OptionsSection can match; Map.equals compares entries and ignores the order
        // of the keys.
        boolean same = other instanceof OptionsSection;
        if (same) {
            OptionsSection options = (OptionsSection) other;
            same &= this.keyToValues.equals(options.keyToValues);
        }
        return same;
    }

    @Override
    public OptionsSection copy() {
        return new OptionsSection(keyToValues);
    }
}
