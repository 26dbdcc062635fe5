package gui.program.services;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.NameReference;

/**
 * Refers to an installation feature by name. It resolves again on every call, so renames and
 * removals show through at once.
 */
public abstract class GeomFeatureReferenceBase extends NameReference<GeomFeature> {
    protected final transient NamingService namingService;

    protected GeomFeatureReferenceBase(String name, NamingService namingService) {
        super(name);
        this.namingService = namingService;
    }

    @Override
    public GeomFeature dereference() {
        GeomFeature result = null;
        for (NamedEntity each : namingService.getEntitiesWithName(getKey())) {
            if (each instanceof GeomFeature) {
                result = (GeomFeature) each;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
