/*
 * A typed key-value model for a program node that stores every value in a TypedOptionsSection and
 * adds change notifications on top of it. Each setter and removal first clears the key through
 * removeManually. That call reads the old value, deletes it, tells the attached ProgramNode its
 * text changed, and hands the old value to the callback. Only setObject also reports the newly
 * stored value. The target may be null and the callback is held weakly, so either notification is
 * skipped when its receiver is absent. Reads, iteration, string loading and equivalence go
 * straight to the section without notifying anyone.
 */
package gui.program;

import com.ur.lang.EqualsUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TypedProgramNodeModel implements Cloneable, TypedDictionary {

  /**
   * Backs every getter and setter. The second constructor stores the given section as is, without
   * copying it.
   */
  private final TypedOptionsSection dictionary;
  private ProgramNode target;
  /**
   * Held weakly, so a callback with no other strong reference can be collected and its
   * notifications then stop without error. The caller must keep it reachable.
   */
  private WeakReference<Callback> callbackReference = new WeakReference<Callback>(
      EMPTY_CALLBACK);

  public TypedProgramNodeModel() {
    this.dictionary = new TypedOptionsSection();
  }

  public TypedProgramNodeModel(TypedOptionsSection section) {
    this.dictionary = section;
  }

  @Override
  public TypedProgramNodeModel clone() {
    // Only the dictionary is copied. The clone starts with a null target and the initial callback,
    // so its changes reach neither the original's node nor its callback until those are set again.
    return new TypedProgramNodeModel(dictionary.copy());
  }

  public ProgramNode getTarget() {
    return this.target;
  }

  /**
   * May be null, in which case notifyTargetTextChanged does nothing.
   */
  public void setTarget(ProgramNode target) {
    this.target = target;
  }

  @Override
  public void setCallback(Callback callback) {
    // Passing null leaves the reference empty, which both notify methods treat like a collected
    // callback.
    this.callbackReference = new WeakReference<>(callback);
  }

  public Boolean getBoolean(String key) {
    return getBoolean(key, null);
  }

  @Override
  public Boolean getBoolean(String key, Boolean defaultValue) {
    return dictionary.getBoolean(key, defaultValue);
  }

  public Integer getInteger(String key) {
    return getInteger(key, null);
  }

  @Override
  public Integer getInteger(String key, Integer defaultValue) {
    return dictionary.getInteger(key, defaultValue);
  }

  public Long getLong(String key) {
    return getLong(key, null);
  }

  @Override
  public Long getLong(String key, Long defaultValue) {
    return dictionary.getLong(key, defaultValue);
  }
  
  public Float getFloat(String key) {
    return getFloat(key, null);
  }

  @Override
  public Float getFloat(String key, Float defaultValue) {
    return dictionary.getFloat(key, defaultValue);
  }

  public Double getDouble(String key) {
    return getDouble(key, null);
  }

  @Override
  public Double getDouble(String key, Double defaultValue) {
    return dictionary.getDouble(key, defaultValue);
  }

  public String getString(String key) {
    // Unlike the other one-argument getters, which default to null, this one defaults to an empty
    // string.
    return getString(key, "");
  }

  @Override
  public String getString(String key, String defaultValue) {
    return dictionary.getString(key, defaultValue);
  }

  public boolean[] getBooleanArray(String key) {
    return dictionary.getBooleanArray(key, null);
  }

  @Override
  public boolean[] getBooleanArray(String key, boolean[] defaultValue) {
    return dictionary.getBooleanArray(key, defaultValue);
  }

  public int[] getIntArray(String key) {
    return dictionary.getIntArray(key, null);
  }

  @Override
  public int[] getIntArray(String key, int[] defaultValue) {
    return dictionary.getIntArray(key, defaultValue);
  }

  public long[] getLongArray(String key) {
    return dictionary.getLongArray(key, null);
  }

  @Override
  public long[] getLongArray(String key, long[] defaultValue) {
    return dictionary.getLongArray(key, defaultValue);
  }
  
  public float[] getFloatArray(String key) {
    return dictionary.getFloatArray(key, null);
  }

  @Override
  public float[] getFloatArray(String key, float[] defaultValue) {
    return dictionary.getFloatArray(key, defaultValue);
  }

 
  public double[] getDoubleArray(String key) {
    return dictionary.getDoubleArray(key, null);
  }

  @Override
  public double[] getDoubleArray(String key, double[] defaultValue) {
    return dictionary.getDoubleArray(key, defaultValue);
  }

  public String[] getStringArray(String key) {
    return dictionary.getStringArray(key, null);
  }

  @Override
  public String[] getStringArray(String key, String[] defaultValue) {
    return dictionary.getStringArray(key, defaultValue);
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setBoolean(String key, Boolean value) {
    // A null value means delete: the key is removed and nothing is stored. Otherwise the old entry
    // is removed first so the callback receives its value, then the new one is stored. The target
    // gets textHasChanged once inside removeManually and again below, so twice per call. These
    // typed setters never report onValueAdded; only setObject does.
    if (value == null) {
      removeManually(key);
    } else {
      removeManually(key);
      dictionary.setBoolean(key, value);
    }
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setInteger(String key, Integer value) {
    if (value == null) {
      removeManually(key);
    } else {
      removeManually(key);
      dictionary.setInteger(key, value);
    }
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setLong(String key, Long value) {
    if (value == null) {
      removeManually(key);
    } else {
      removeManually(key);
      dictionary.setLong(key, value);
    }
    notifyTargetTextChanged();
  }
  
  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setFloat(String key, Float value) {
    if (value == null) {
      removeManually(key);
    } else {
      removeManually(key);
      dictionary.setFloat(key, value);
    }
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setDouble(String key, Double value) {
    if (value == null) {
      removeManually(key);
    } else {
      removeManually(key);
      dictionary.setDouble(key, value);
    }
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setString(String key, String value) {
    // There is no null check here. The key is always removed first, then the value, null included,
    // is passed to the section.
    removeManually(key);
    dictionary.setString(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setBooleanArray(String key, boolean[] value) {
    removeManually(key);
    dictionary.setBooleanArray(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setIntArray(String key, int[] value) {
    removeManually(key);
    dictionary.setIntArray(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setLongArray(String key, long[] value) {
    removeManually(key);
    dictionary.setLongArray(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setFloatArray(String key, float[] value) {
    removeManually(key);
    dictionary.setFloatArray(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setDoubleArray(String key, double[] value) {
    removeManually(key);
    dictionary.setDoubleArray(key, value);
    notifyTargetTextChanged();
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setStringArray(String key, String[] value) {
    removeManually(key);
    dictionary.setStringArray(key, value);
    notifyTargetTextChanged();
  }

  public Iterator<Map.Entry<String, String>> getPrimitivesIterator() {
    return dictionary.getPrimitivesIterator();
  }

  public Iterator<Map.Entry<String, Object>> getTypedIterator() {
    return dictionary.getTypedIterator();
  }

  @Override
  public void loadFromStringRepresentation(String dictionary) {
    // Replaces the contents without notifying the target or the callback.
    this.dictionary.loadFromStringRepresentation(dictionary);
  }

  @Override
  public Set<String> getKeys() {
    return dictionary.getKeys();
  }

  @Override
  public boolean isSet(String key) {
    return this.dictionary.isSet(key);
  }

  @Override
  public boolean remove(String key) {
    // Picks the removal variant by whether the key holds an object value,
    // so the recorded removal carries the matching value type
    Object value = dictionary.getObject(key);
    // For example, a key whose getObject result is null, absent or not, takes removeString. A key
    // holding any object takes removeObject. Both end in removeManually; only the annotation's
    // removedValueType differs.
    if (value == null) {
      return removeString(key);
    }
    return removeObject(key);
  }

  @ProgramNodeRemoveProperty(UIThreadOnly = true, removedValueType = String.class)
  public boolean removeString(String key) {
    return removeManually(key);
  }

  @ProgramNodeRemoveProperty(UIThreadOnly = true, removedValueType = Object.class)
  public boolean removeObject(String key) {
    return removeManually(key);
  }

  private boolean removeManually(String key) {
    // The old value is read before removal so the callback can be given it.
    Object value = dictionary.getObject(key);
    boolean couldRemove = dictionary.remove(key);
    // Both notifications fire even when couldRemove is false. In that case the callback receives
    // whatever getObject returned for the missing key.
    notifyTargetTextChanged();
    notifyValueRemoved(key, value);

    return couldRemove;
  }

  private void notifyValueRemoved(String key, Object value) {
    Callback callback = this.callbackReference.get();
    // A callback that has been garbage-collected is skipped.
    if (callback != null) {
      callback.onValueRemoved(key, value);
    }
  }
  
  private void notifyTargetTextChanged() {
    if (target != null) {
      target.textHasChanged();
    }
  }

  @Override
  public boolean equivalent(PrimitiveDictionary other) {
    // instanceof is false for null and for other dictionary types. When both are this class, only
    // the sections are compared; target and callback are ignored.
    boolean isEq = other instanceof TypedProgramNodeModel;
    if (isEq) {
      TypedProgramNodeModel options = (TypedProgramNodeModel) other;
      isEq = this.dictionary.equivalent(options.dictionary);
    }
    return isEq;
  }

  @Override
  public <T> T get(String key, T defaultValue, Class<T> clazz) {
    return dictionary.get(key, defaultValue, clazz);
  }

  @Deprecated
  @Override
  public Object getObject(String key) {
    return dictionary.getObject(key);
  }

  @ProgramNodeChange(UIThreadOnly = true)
  @Override
  public void setObject(String key, Object value) {
    // Force a property removed event first
    if (!isInModel(key, value)) {
      removeManually(key);
    }
    dictionary.setObject(key, value);
    notifyValueAdded(key, value);
    notifyTargetTextChanged();
  }

  private boolean isInModel(String key, Object value) {
    // Compares the current entry with the candidate using EqualsUtil.equals, whose null handling
    // decides the result when the key is absent.
    Object existingValue = dictionary.getObject(key);
    return EqualsUtil.equals(existingValue, value);
  }

  private void notifyValueAdded(String key, Object value) {
    // Same collected-or-null check as notifyValueRemoved.
    Callback callback = this.callbackReference.get();
    if (callback != null) {
      callback.onValueAdded(key, value);
    }
  }

}
