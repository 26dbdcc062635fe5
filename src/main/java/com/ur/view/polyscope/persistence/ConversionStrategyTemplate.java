package com.ur.view.polyscope.persistence;

import java.util.Collections;
import java.util.Map;

/**
 * A strategy for one type that answers to every node and has no aliases of its own.
 */
public abstract class ConversionStrategyTemplate<T> implements ConversionStrategy<T> {

    private final Class<T> type;

    protected ConversionStrategyTemplate(Class<T> type) {
        this.type = type;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean canUnmarshalFrom(PersistReader reader) {
        return true;
    }

    @Override
    public Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Class<? extends T>> getTypeAliases(boolean forMarshalling) {
        return Collections.emptyMap();
    }
}
