/*
 * Keeps arbitrary objects in an insertion-ordered typed map beside the primitive store inherited
 * from OptionsSection, and answers key queries against both. Each setter, typed or primitive,
 * first calls remove, so a key just written lives in the store it was written to. get returns the
 * default whenever the stored object is missing or of an unsuitable class, and clone and copy
 * build a fresh section from both maps.
 */
package gui.program;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Similar to {@link OptionsSection} but stores a set of typed and a set of primitive values.
 *
 */
public class TypedOptionsSection extends OptionsSection implements TypedDictionary {

  // Key-value pairs stored as objects
  private final Map<String, Object> typedOptionsMap = new LinkedHashMap<String, Object>();

  public TypedOptionsSection() {
    super();
  }

  /**
   * Copies only the primitive entries of the given section, leaving the typed map empty.
   */
  public TypedOptionsSection(OptionsSection optionsSection) {
    super();
    keyToValues.putAll(optionsSection.keyToValues);
  }

  public TypedOptionsSection(Map<String, String> primitiveMap, Map<String, Object> typedMap) {
    super(primitiveMap);

    // Copies references to the typed values, in the iteration order of typedMap.
    for(final String key : typedMap.keySet()) {
      typedOptionsMap.put(key, typedMap.get(key));
    }
  }

  public TypedOptionsSection(Map<String, Object> typedMap) {
    this(new HashMap<String, String>(), typedMap);
  }

  /**
   * Returns the keys of both the typed and the primitive values
   */
  @Override
  public Set<String> getKeys(){
    // A key present in both stores appears once, and the HashSet gives no order.
    final Set<String> jointKeys = new HashSet<String>();
    jointKeys.addAll(typedOptionsMap.keySet());
    jointKeys.addAll(super.getKeys());
    return jointKeys;
  }


  @Override
  public boolean isSet(String key) {
    return (typedOptionsMap.containsKey(key) || super.isSet(key));
  }

  /**
   * Removes an option from the Map of values.
   *
   * @param key
   * @return <code>true</code> if the key was in the Map of values; <code>false</code> if the key was not found
   */
  @Override
  public boolean remove(String key) {
    // Short-circuits: when the typed map held a non-null value the primitive store is left alone,
    // while a typed entry whose value is null is removed but counts as not found, so the result
    // then comes from the primitive store.
    return (typedOptionsMap.remove(key) != null || super.remove(key));
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T get(String key, T zeroEnum, Class<T> clazz) {
    Object object = typedOptionsMap.get(key);
    // isAssignableFrom accepts subclasses: a stored Integer read with Number.class is returned,
    // while reading it with String.class yields zeroEnum.
    if(object == null || clazz.isAssignableFrom(object.getClass()) == false) {
      return zeroEnum;
    }
    return (T)object;
  }

  @Override
  @Deprecated
  public Object getObject(String key) {
    return typedOptionsMap.get(key);
  }

  @Override
  public void setObject(String key, Object t) {
    // Remove existing key
    remove(key);
    typedOptionsMap.put(key, t);
  }

  @Override
  public TypedOptionsSection clone() {
    // The new section shares the typed value objects with this one.
    return new TypedOptionsSection(keyToValues, typedOptionsMap);
  }

  public Iterator<Map.Entry<String,String>> getPrimitivesIterator() {
    return super.iterator();
  }

  public Iterator<Map.Entry<String,Object>> getTypedIterator() {
    return typedOptionsMap.entrySet().iterator();
  }

  @Override
  public boolean equivalent(PrimitiveDictionary obj) {
    if(obj instanceof TypedOptionsSection){
      TypedOptionsSection other = (TypedOptionsSection) obj;
      // Map.equals compares entries regardless of insertion order; any other PrimitiveDictionary,
      // even one with the same primitives, is not equivalent.
      return typedOptionsMap.equals(other.typedOptionsMap) && super.equivalent(obj);
    } else {
      return false;
    }
  }

  @Override
  public void setBoolean(String key, Boolean value) {
    // Removing first drops any typed value under the key, so getObject no longer finds it after a
    // primitive write.
    remove(key);
    super.setBoolean(key, value);
  }

  @Override
  public void setInteger(String key, Integer value) {
    remove(key);
    super.setInteger(key, value);
  }

  @Override
  public void setDouble(String key, Double value) {
    remove(key);
    super.setDouble(key, value);
  }

  @Override
  public void setEnum(String key, Enum<?> value) {
    remove(key);
    super.setEnum(key, value);
  }

  @Override
  public void setLong(String key, Long value) {
    remove(key);
    super.setLong(key, value);
  }

  @Override
  public void setFloat(String key, Float value) {
    remove(key);
    super.setFloat(key, value);
  }

  @Override
  public void setString(String key, String value) {
    remove(key);
    super.setString(key, value);
  }

  @Override
  public void setUUID(String key, UUID value) {
    remove(key);
    super.setUUID(key, value);
  }


  @Override
  public void setArrayOfFloatArrays(String key, float[][] value) {
    remove(key);
    super.setArrayOfFloatArrays(key, value);
  }

  @Override
  public void setArrayOfDoubleArrays(String key, double[][] value) {
    remove(key);
    super.setArrayOfDoubleArrays(key, value);
  }

  @Override
  public void setStringArray(String key, String[] value) {
    remove(key);
    super.setStringArray(key, value);
  }

  @Override
  public void setDoubleArray(String key, double[] value) {
    remove(key);
    super.setDoubleArray(key, value);
  }

  @Override
  public void setIntArray(String key, int[] value) {
    remove(key);
    super.setIntArray(key, value);
  }

  @Override
  public void setLongArray(String key, long[] value) {
    remove(key);
    super.setLongArray(key, value);
  }

  @Override
  public void setFloatArray(String key, float[] value) {
    remove(key);
    super.setFloatArray(key, value);
  }

  @Override
  public void setBooleanArray(String key, boolean[] value) {
    remove(key);
    super.setBooleanArray(key, value);
  }

  /**
   * Ignores the callback; this section stores none.
   */
  @Override
  public void setCallback(TypedDictionary.Callback callback) {
    // Nothing
  }

  @Override
  public TypedOptionsSection copy() {
    return new TypedOptionsSection(keyToValues, typedOptionsMap);
  }
}
