/*
 * Contract for a key-value store of boxed primitives, strings and their arrays. Typed setters and
 * getters return the caller's default for a missing key, and the contract also covers key listing,
 * removal, loading from a text form and comparison with another dictionary.
 */
package gui.program;

import java.util.Set;

/**
 * Values of the plain kinds stored under text keys; a getter gives the default when the key holds
 * no value.
 */
public interface PrimitiveDictionary {
    void setBoolean(String key, Boolean value);

    /**
     * Each getter pairs with the setter of the same type; a null default gives null for a missing
     * key.
     */
    Boolean getBoolean(String key, Boolean defaultValue);

    void setInteger(String key, Integer value);

    Integer getInteger(String key, Integer defaultValue);

    void setDouble(String key, Double value);

    Double getDouble(String key, Double defaultValue);

    void setLong(String key, Long value);

    Long getLong(String key, Long defaultValue);

    void setFloat(String key, Float value);

    Float getFloat(String key, Float defaultValue);

    void setString(String key, String value);

    String getString(String key, String defaultValue);

    void setStringArray(String key, String[] value);

    String[] getStringArray(String key, String[] defaultValue);

    void setDoubleArray(String key, double[] value);

    double[] getDoubleArray(String key, double[] defaultValue);

    void setIntArray(String key, int[] value);

    int[] getIntArray(String key, int[] defaultValue);

    void setLongArray(String key, long[] value);

    long[] getLongArray(String key, long[] defaultValue);

    void setFloatArray(String key, float[] value);

    float[] getFloatArray(String key, float[] defaultValue);

    void setBooleanArray(String key, boolean[] value);

    boolean[] getBooleanArray(String key, boolean[] defaultValue);

    Set<String> getKeys();

    /**
     * Fills the dictionary from a text form whose format the implementation defines.
     */
    void loadFromStringRepresentation(String representation);

    /**
     * Lets a caller tell a stored value apart from a getter's default.
     */
    boolean isSet(String key);

    boolean remove(String key);

    boolean equivalent(PrimitiveDictionary other);
}
