package gui.installation.naming;

import com.ur.domain.services.NamingService;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;

/**
 * Gives an entity the name asked for, or a unique name made from it when another entity has
 * that name or it is reserved. An entity keeps the name it already holds.
 */
class UniqueNamingStrategy extends NamingStrategy {
    private final NamingService namingService;

    UniqueNamingStrategy(Class<? extends NamedEntity> entityClass, NamingService namingService) {
        super(entityClass);
        this.namingService = namingService;
    }

    @Override
    public void setName(NamedEntity entity, String nameCandidate) {
        nameCandidate = convertToValidName(nameCandidate);
        if (StringUtils.isNullOrOnlyWhitespace(nameCandidate)) {
            return;
        }
        if (EqualsUtil.equals(entity.getName(), nameCandidate)) {
            return;
        }
        boolean used = namingService.isReservedName(nameCandidate);
        for (NamedEntity each : namingService.getEntitiesWithName(nameCandidate)) {
            used |= each != entity;
        }
        entity.setName(used ? namingService.makeUniqueName(getEntityClass(), nameCandidate) : nameCandidate);
    }
}
