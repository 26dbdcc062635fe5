package com.ur.reference;

import java.util.Collection;

/**
 * Holds references (among other entities) and is told when any of them changes.
 */
public interface ReferenceOwner {

    /**
     * Adds the owner's entities, references among them, to the given collection and returns it.
     */
    Collection<Object> getReferenceEntities(Collection<Object> result);

    /**
     * Called when the target of one of the owner's references changed, was renamed or replaced.
     */
    void referencesChanged();
}
