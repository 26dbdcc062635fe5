/*
 * The contract for a shared name registry. Entities are registered and deregistered one at a time
 * or as a NamedEntityCollection, and they can be looked up by name. Candidate names are checked
 * for validity, length, reservation and use per entity class, can be turned into unique names or
 * variable names, and can be applied to an entity through the service.
 */
package com.ur.domain.services;

import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.List;

/**
 * Keeps every named program and installation entity by name and hands out valid, unique names.
 */
public interface NamingService {

    void registerNamedEntity(NamedEntity entity);

    void deregisterNamedEntity(NamedEntity entity);

    void registerNamedEntities(NamedEntityCollection collection);

    void deregisterNamedEntities(NamedEntityCollection collection);

    List<NamedEntity> getEntitiesWithName(String name);

    NamedEntityCollection getAllEntities();

    List<NamedEntity> getAllVariableNamedEntities();

    String makeUniqueName(Class<? extends NamedEntity> entityClass, String name);

    String makeUniqueName(Class<? extends NamedEntity> entityClass, String name, NamedEntityCollection currentlyUsedNames);

    boolean isNameValid(Class<? extends NamedEntity> entityClass, String name);

    int maxNameLength(Class<? extends NamedEntity> entityClass);

    boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name);

    boolean isReservedName(String name);

    String toVariableName(String text);

    void setNameOfEntity(NamedEntity entity, String nameCandidate);

    void updateName(NamedEntity entity, String oldName, String newName);
}
