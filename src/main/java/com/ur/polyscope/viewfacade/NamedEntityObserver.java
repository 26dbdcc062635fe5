package com.ur.polyscope.viewfacade;

/**
 * Told when a named entity gets a new name.
 */
public interface NamedEntityObserver<T extends NamedEntity> {

    void nameChanged(T entity, String oldName, String newName);
}
