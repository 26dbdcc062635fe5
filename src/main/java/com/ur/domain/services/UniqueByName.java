package com.ur.domain.services;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.util.Predicate;

import java.util.HashSet;
import java.util.Set;

/**
 * Accepts the first entity of each name and rejects later ones with a name already seen. One
 * instance is meant for one filtering pass.
 */
public class UniqueByName implements Predicate<NamedEntity> {

    private final Set<String> seenNames = new HashSet<String>();

    @Override
    public boolean test(NamedEntity entity) {
        return seenNames.add(entity.getName());
    }
}
