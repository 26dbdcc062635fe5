/*
 * Keeps one strategy per reference class and a snapshot of the entities each owner holds. When a
 * strategy reports a changed reference, the service finds every owner whose snapshot holds that
 * same object. It tells each of those owners and then stores a fresh snapshot, read through
 * getReferences. Subclasses provide getReferences and reach the strategies through getReference
 * and getReferenceTo.
 */
package com.ur.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the strategies by reference class and, for each owner, the entities it holds. A change
 * of a reference is passed to the owners that hold it.
 */
public abstract class ReferenceServiceImpl implements ReferenceService {

    private final Map<Class<?>, ReferenceHandlingStrategyImpl<?, ?, ?>> strategies = new HashMap<Class<?>, ReferenceHandlingStrategyImpl<?, ?, ?>>();
    /**
     * Keyed by identity, so two owners that are equal but distinct objects keep separate entries.
     */
    private final Map<ReferenceOwner, List<Object>> owned = new IdentityHashMap<ReferenceOwner, List<Object>>();

    /**
     * The entities the owner holds now.
     */
    protected abstract Collection<Object> getReferences(ReferenceOwner owner);

    @Override
    public synchronized <R> void registerStrategy(Class<R> referenceClass, ReferenceHandlingStrategyImpl<?, ?, R> strategy) {
        // Gives the strategy this service, so its referenceChange calls reach referenceChanged
        // here.
        strategy.setService(this);
        strategies.put(referenceClass, strategy);
    }

    @SuppressWarnings("unchecked")
    protected synchronized <R> ReferenceHandlingStrategyImpl<Object, Object, R> getStrategy(Class<R> referenceClass) {
        ReferenceHandlingStrategyImpl<?, ?, ?> strategy = strategies.get(referenceClass);
        if (strategy == null) {
            // Asking for a class that has no registered strategy fails at once instead of
            // returning null.
            throw new IllegalStateException("No reference strategy registered for " + referenceClass.getName());
        }
        // The key and target types are not checked here; the caller must pass the kind the
        // strategy was made for.
        return (ReferenceHandlingStrategyImpl<Object, Object, R>) strategy;
    }

    protected <R> R getReference(Class<R> referenceClass, Object key) {
        return getStrategy(referenceClass).getReference(key);
    }

    protected <R> R getReferenceTo(Class<R> referenceClass, Object target) {
        return getStrategy(referenceClass).getReferenceTo(target);
    }

    @Override
    public synchronized void setOwnedReferences(ReferenceOwner owner, Collection<?> entities) {
        if (entities.isEmpty()) {
            owned.remove(owner);
        } else {
            // Stores a copy, so later changes to the caller's collection do not change what the
            // owner is known to hold.
            owned.put(owner, new ArrayList<Object>(entities));
        }
    }

    protected synchronized void clear() {
        owned.clear();
    }

    @Override
    public void allReferencesChanged() {
        List<ReferenceOwner> owners;
        synchronized (this) {
            // Copies the owners under the lock; they are notified after it is released.
            owners = new ArrayList<ReferenceOwner>(owned.keySet());
        }
        notifyOwners(owners);
    }

    void referenceChanged(Object reference) {
        List<ReferenceOwner> owners = new ArrayList<ReferenceOwner>();
        synchronized (this) {
            for (Map.Entry<ReferenceOwner, List<Object>> each : owned.entrySet()) {
                for (Object entity : each.getValue()) {
                    // Matches by identity, not equals; the break adds an owner only once even if
                    // it holds the reference several times.
                    if (entity == reference) {
                        owners.add(each.getKey());
                        break;
                    }
                }
            }
        }
        notifyOwners(owners);
    }

    /**
     * Each owner is told, then what it holds is read again, since a changed target may change the
     * owner's entities.
     */
    private void notifyOwners(List<ReferenceOwner> owners) {
        for (ReferenceOwner each : owners) {
            each.referencesChanged();
            // If the owner now holds nothing, this call removes it from the map.
            setOwnedReferences(each, getReferences(each));
        }
    }
}
