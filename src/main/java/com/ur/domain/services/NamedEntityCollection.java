package com.ur.domain.services;

import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ordered collection of named entities that holds each entity once (by identity) and leaves
 * nulls out.
 */
public class NamedEntityCollection {

    private final List<NamedEntity> entities = new ArrayList<NamedEntity>();

    public NamedEntityCollection() {
    }

    public NamedEntityCollection(Collection<? extends NamedEntity> entities) {
        addAll(entities);
    }

    public void add(NamedEntity entity) {
        if (entity == null) {
            return;
        }
        for (NamedEntity each : entities) {
            if (each == entity) {
                return;
            }
        }
        entities.add(entity);
    }

    public void addAll(Collection<? extends NamedEntity> toAdd) {
        for (NamedEntity each : toAdd) {
            add(each);
        }
    }

    /**
     * The entities that are instances of the given type, in the same order.
     */
    public NamedEntityCollection filterByType(Class<?> type) {
        NamedEntityCollection result = new NamedEntityCollection();
        for (NamedEntity each : entities) {
            if (type.isInstance(each)) {
                result.entities.add(each);
            }
        }
        return result;
    }

    public List<NamedEntity> getFilteredCollection() {
        return new ArrayList<NamedEntity>(entities);
    }

    /**
     * True when an entity of the same name is held.
     */
    public boolean contains(NamedEntity entity) {
        return get(entity.getName()) != null;
    }

    /**
     * The first entity with the given name, or null.
     */
    public NamedEntity get(String name) {
        for (NamedEntity each : entities) {
            if (name == null ? each.getName() == null : name.equals(each.getName())) {
                return each;
            }
        }
        return null;
    }
}
