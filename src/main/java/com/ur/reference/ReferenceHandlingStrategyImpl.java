package com.ur.reference;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and caches the references of one kind by key (one reference object per key), and
 * reports renames and changes of their targets to the reference service.
 */
public abstract class ReferenceHandlingStrategyImpl<K, T, R> {

    private final Map<K, R> references = new HashMap<K, R>();
    private ReferenceServiceImpl service;

    protected abstract R createReference(K key);

    protected abstract K getKeyFor(T target);

    public synchronized R getReference(K key) {
        R result = references.get(key);
        if (result == null) {
            result = createReference(key);
            references.put(key, result);
        }
        return result;
    }

    public R getReferenceTo(T target) {
        return getReference(getKeyFor(target));
    }

    /**
     * The target known by oldKey is now known by newKey: its reference moves to the new key, and
     * a name reference takes the new name.
     */
    protected void keyChange(K oldKey, K newKey) {
        R moved;
        synchronized (this) {
            moved = references.remove(oldKey);
            if (moved == null) {
                return;
            }
            if (moved instanceof NameReference && newKey instanceof String) {
                ((NameReference<?>) moved).setKey((String) newKey);
            }
            references.put(newKey, moved);
        }
        referenceChange(moved);
    }

    /**
     * Tells the owners of the reference that its target changed.
     */
    protected void referenceChange(R reference) {
        if (reference != null && service != null) {
            service.referenceChanged(reference);
        }
    }

    void setService(ReferenceServiceImpl service) {
        this.service = service;
    }
}
