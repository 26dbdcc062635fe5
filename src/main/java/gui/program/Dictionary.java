package gui.program;

import java.util.UUID;

/** An extension of PrimitiveDictionary that allows for more fine-grained control. 
 */
public interface Dictionary extends PrimitiveDictionary {

  /**
   * Get an enum value.
   * @param key The name of the value.
   * @param cls The class of the enum.
   * @param def The default value, if the dictionary value is missing.
   * @return The enum value, or the default value if the value is missing.
   */
  public <T extends Enum<T>> T getEnum(String key, Class<T> cls, T def);

  /**
   * Get a UUID value.
   * @param key The name of the value.
   * @param def The default value, if the dictionary value is missing.
   * @return The UUID value, or the default value if the value is missing.
   */
  public UUID getUUID(String key, UUID def);

  /**
   * Get an array of float arrays.
   * @param key The name of the value.
   * @param def The default value, if the dictionary value is missing.
   * @return The array of float arrays, or the default value if the value is missing.
   */
  public float[][] getArrayOfFloatArrays(String key, float[][] def);

  /**
   * Get an array of double arrays.
   * @param key The name of the value.
   * @param def The default value, if the dictionary value is missing.
   * @return The array of double arrays, or the default value if the value is missing.
   */
  public double[][] getArrayOfDoubleArrays(String key, double[][] def);

  /**
   * Set an enum in the dictionary.
   * @param key The name of the value.
   * @param value The value to set.
   */
  public void setEnum(String key, Enum<?> value);

  /**
   * Set a UUID in the dictionary.
   * @param key The name of the value.
   * @param value The value to set.
   */
  public void setUUID(String key, UUID value);

  /**
   * Set an array of float arrays in the dictionary.
   * @param key The name of the value.
   * @param value The value to set.
   */
  public void setArrayOfFloatArrays(String key, float[][] value);

  /**
   * Set an array of double arrays in the dictionary.
   * @param key The name of the value.
   * @param value The value to set.
   */
  public void setArrayOfDoubleArrays(String key, double[][] value);
}
