package gui.installation.naming;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import javax.inject.Inject;

/**
 * Names of geometric features are unique among all named entities.
 */
public class GeomFeatureNamingStrategy extends UniqueNamingStrategy {

    @Inject
    public GeomFeatureNamingStrategy(NamingService namingService) {
        super(GeomFeature.class, namingService);
    }
}
