package com.ur.view.polyscope.persistence;

import java.util.Map;

/**
 * Writes one kind of object into the current node of a PersistWriter and reads it back from the
 * current node of a PersistReader. The aliases are the node names the strategy answers to.
 */
public interface ConversionStrategy<T> {

    Class<T> getType();

    boolean canUnmarshalFrom(PersistReader reader);

    void marshal(T toPersist, PersistWriter writer);

    T unmarshal(PersistReader reader);

    Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling);

    Map<String, Class<? extends T>> getTypeAliases(boolean forMarshalling);
}
