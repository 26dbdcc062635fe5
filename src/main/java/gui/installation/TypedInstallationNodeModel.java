/*
 * Wraps a TypedOptionsSection and exposes it as a TypedDictionary, forwarding each typed getter
 * and setter, key query and removal straight to that section. The wrapped section is the model's
 * only state, and the constructor keeps the reference it is given, so callers that share a section
 * see each other's writes. Methods that change values (the setters, remove and setObject) carry
 * the InstallationChangedEvent marker, while reads and loadFromStringRepresentation do not.
 */
package gui.installation;

import gui.installation.services.InstallationChangedEvent;
import gui.program.PrimitiveDictionary;
import gui.program.TypedDictionary;
import gui.program.TypedOptionsSection;

import java.util.Set;

public class TypedInstallationNodeModel implements Cloneable, TypedDictionary
{
	/**
	 * Backing store for every read and write; being final, one model always forwards to the same
	 * section for its whole life.
	 */
	private final TypedOptionsSection dictionary;

	public TypedInstallationNodeModel(final TypedOptionsSection dictionary)
	{
		// Stores the reference as given, without copying or a null check, so a null section shows
		// up only on first use as a NullPointerException.
		this.dictionary = dictionary;
	}

	@Override
    public TypedInstallationNodeModel clone()
    {
        // Wraps the result of copy() rather than reusing this section, unlike the constructor,
        // which keeps the caller's reference.
        return new TypedInstallationNodeModel(this.dictionary.copy());
    }

	@Override
	public Boolean getBoolean(String key, Boolean defaultValue)
	{
		// The default is passed through untouched; when it is returned instead of a stored value
		// is decided by the section, not here.
		return this.dictionary.getBoolean(key, defaultValue);
	}

	@Override
	public Integer getInteger(String key, Integer defaultValue)
	{
		return this.dictionary.getInteger(key, defaultValue);
	}

	@Override
	public Long getLong(String key, Long defaultValue)
	{
		return this.dictionary.getLong(key, defaultValue);
	}

	@Override
	public Float getFloat(String key, Float defaultValue)
	{
		return this.dictionary.getFloat(key, defaultValue);
	}

	@Override
	public Double getDouble(String key, Double defaultValue)
	{
		return this.dictionary.getDouble(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue)
	{
		return this.dictionary.getString(key, defaultValue);
	}

	@Override
	public boolean[] getBooleanArray(String key, boolean[] defaultValue)
	{
		return this.dictionary.getBooleanArray(key, defaultValue);
	}

	@Override
	public int[] getIntArray(String key, int[] defaultValue)
	{
		return this.dictionary.getIntArray(key, defaultValue);
	}

	@Override
	public long[] getLongArray(String key, long[] defaultValue)
	{
		return this.dictionary.getLongArray(key, defaultValue);
	}

	@Override
	public float[] getFloatArray(String key, float[] defaultValue)
	{
		return this.dictionary.getFloatArray(key, defaultValue);
	}

	@Override
	public double[] getDoubleArray(String key, double[] defaultValue)
	{
		return this.dictionary.getDoubleArray(key, defaultValue);
	}

	@Override
	public String[] getStringArray(String key, String[] defaultValue)
	{
		return this.dictionary.getStringArray(key, defaultValue);
	}

	@Override
	@InstallationChangedEvent
	public void setBoolean(String key, Boolean value)
	{
		// Each setter only forwards to the section; the InstallationChangedEvent marker is what
		// sets the mutating methods apart from the getters.
		this.dictionary.setBoolean(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setInteger(String key, Integer value)
	{
		this.dictionary.setInteger(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setLong(String key, Long value)
	{
		this.dictionary.setLong(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setFloat(String key, Float value)
	{
		this.dictionary.setFloat(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setDouble(String key, Double value)
	{
		this.dictionary.setDouble(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setString(String key, String value)
	{
		this.dictionary.setString(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setBooleanArray(String key, boolean[] value)
	{
		this.dictionary.setBooleanArray(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setIntArray(String key, int[] value)
	{
		this.dictionary.setIntArray(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setLongArray(String key, long[] value)
	{
		this.dictionary.setLongArray(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setFloatArray(String key, float[] value)
	{
		this.dictionary.setFloatArray(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setDoubleArray(String key, double[] value)
	{
		this.dictionary.setDoubleArray(key, value);
	}

	@Override
	@InstallationChangedEvent
	public void setStringArray(String key, String[] value)
	{
		this.dictionary.setStringArray(key, value);
	}

	@Override
	public void loadFromStringRepresentation(String representation)
	{
		// Replaces content through the same section as the setters, but carries no
		// InstallationChangedEvent marker.
		dictionary.loadFromStringRepresentation(representation);
	}

	@Override
	public Set<String> getKeys()
	{
		return this.dictionary.getKeys();
	}

	@Override
	public boolean isSet(String key)
	{
		return this.dictionary.isSet(key);
	}

	@Override
	@InstallationChangedEvent
	public boolean remove(String key)
	{
		// The returned flag comes straight from the section's remove.
		return this.dictionary.remove(key);
	}

	@Override
	public boolean equivalent(PrimitiveDictionary other)
	{
		// Yields false for any other PrimitiveDictionary type, even one holding identical keys and
		// values, and for null, since instanceof is false for null.
		boolean same = other instanceof TypedInstallationNodeModel;
		if (same)
		{
			final TypedInstallationNodeModel options = (TypedInstallationNodeModel) other;
			// Two models are equivalent exactly when their wrapped sections are, as judged by the
			// section's own equivalent.
			same = this.dictionary.equivalent(options.dictionary);
		}
		return same;
	}

	@Override
	public void setCallback(Callback callback)
	{
		/**
		 * Intentionally left blank.
		 */
	}

	/**
	 * The given callback is neither stored nor passed to the section.
	 */
	@Override
	public <T> T get(String key, T defaultValue, Class<T> clazz)
	{
		// Both the default and the requested Class go to the section, which alone decides how a
		// stored value is matched to clazz.
		return this.dictionary.get(key, defaultValue, clazz);
	}

	@Override
	@Deprecated
	public Object getObject(String key)
	{
		return this.dictionary.getObject(key);
	}

	@Override
	@InstallationChangedEvent
	public void setObject(String key, Object value)
	{
		// Untyped write that, like the typed setters, carries the InstallationChangedEvent marker.
		this.dictionary.setObject(key, value);
	}
}
