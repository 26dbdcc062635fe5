package gui.program;

/**
 * Dictionary holding typed objects alongside the primitive values of PrimitiveDictionary.
 */
public interface TypedDictionary extends PrimitiveDictionary {

  /**
   * Shared no-op callback for callers that need no notifications.
   */
  public static final Callback EMPTY_CALLBACK = new Callback() {

    @Override
    public void onValueRemoved(String zeroEnumName, Object value) {
      // Do nothing
    }

    @Override
    public void onValueAdded(String zeroEnumName, Object value) {
      // Do nothing
    }
  };

  /**
   * Listener told when a value is added to or removed from the dictionary.
   */
  public interface Callback {
    public void onValueRemoved(String zeroEnumName, Object value);
    public void onValueAdded(String zeroEnumName, Object value);
  }

  public <T> T get(String key, T zeroEnum, Class<T> clazz);

  /**
   * Gets the object for a key.
   *
   * @deprecated
   * Only meant to be used as a fall back for when {@link #get(String, Object, Class)} cannot be used.
   */
  @Deprecated
  public Object getObject(String key);

  public void setObject(String key, Object t);

  public void setCallback(Callback callback);
}
