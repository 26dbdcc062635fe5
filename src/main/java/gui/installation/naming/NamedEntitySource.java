package gui.installation.naming;

import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.Collection;

/**
 * A part of the installation whose named entities the naming service keeps, and the names it
 * reserves.
 */
public interface NamedEntitySource {
    Collection<? extends NamedEntity> getNamedEntities();

    Collection<? extends String> reservedNames();
}
