package com.ur.reference;

import java.util.Collection;

/**
 * Hands out references through the strategy registered for each reference class and keeps track
 * of which owner holds which references.
 */
public interface ReferenceService {

    <R> void registerStrategy(Class<R> referenceClass, ReferenceHandlingStrategyImpl<?, ?, R> strategy);

    /**
     * Replaces what the owner holds; an empty collection removes the owner.
     */
    void setOwnedReferences(ReferenceOwner owner, Collection<?> entities);

    void allReferencesChanged();
}
