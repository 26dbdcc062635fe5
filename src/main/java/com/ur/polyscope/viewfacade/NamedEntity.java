package com.ur.polyscope.viewfacade;

/**
 * A thing of the program or installation that carries a user-visible name.
 */
public interface NamedEntity {

    String getName();

    void setName(String newName);

    boolean sameAs(NamedEntity other);
}
