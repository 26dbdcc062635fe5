/*
 * Resolves a candidate name through the naming service. A name already used for the entity class
 * is replaced by a unique name made from it; otherwise the candidate is only converted to a
 * variable name.
 */
package gui.installation.naming;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;

import javax.inject.Inject;

/**
 * Turns a wished name into one an entity of the given class may take.
 */
public interface NameResolver {
    String resolveName(Class<? extends NamedEntity> entityClass, String nameCandidate);

    class Default implements NameResolver {
        private final NamingService namingService;

        @Inject
        public Default(NamingService namingService) {
            this.namingService = namingService;
        }

        @Override
        public String resolveName(Class<? extends NamedEntity> entityClass, String nameCandidate) {
            return namingService.isNameUsed(entityClass, nameCandidate)
                    ? namingService.makeUniqueName(entityClass, nameCandidate) : namingService.toVariableName(nameCandidate);
        }
    }
}
