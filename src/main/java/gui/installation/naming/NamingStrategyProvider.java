package gui.installation.naming;

import com.ur.polyscope.viewfacade.NamedEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

/**
 * Finds the naming strategy of an entity class: the strategy for the most specific class or
 * interface the entity is of, or the plain rules when there is none.
 */
@Singleton
public class NamingStrategyProvider {
    private final List<NamingStrategy> strategies = new ArrayList<NamingStrategy>();
    private final NamingStrategy defaultStrategy = new NamingStrategy(NamedEntity.class);

    public synchronized void add(NamingStrategy strategy) {
        for (NamingStrategy each : strategies) {
            if (each.getClass() == strategy.getClass()) {
                return;
            }
        }
        strategies.add(strategy);
    }

    public synchronized NamingStrategy getNamingStrategy(Class<? extends NamedEntity> entityClass) {
        NamingStrategy result = null;
        for (NamingStrategy each : strategies) {
            if (each.getEntityClass().isAssignableFrom(entityClass)
                    && (result == null || result.getEntityClass().isAssignableFrom(each.getEntityClass()))) {
                result = each;
            }
        }
        return result == null ? defaultStrategy : result;
    }
}
