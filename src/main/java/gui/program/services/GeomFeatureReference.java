package gui.program.services;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.ReferenceHandlingStrategyImpl;

import javax.inject.Inject;

/**
 * The feature a move node's waypoints are taught relative to.
 */
public class GeomFeatureReference extends GeomFeatureReferenceBase {

    @Inject
    public GeomFeatureReference(String name, NamingService namingService) {
        super(name, namingService);
    }

    /**
     * Creates name-keyed references to features.
     */
    public static class HandlingStrategy
            extends ReferenceHandlingStrategyImpl<String, GeomFeature, GeomFeatureReference> {
        private final NamingService namingService;

        @Inject
        public HandlingStrategy(NamingService namingService) {
            this.namingService = namingService;
        }

        @Override
        protected GeomFeatureReference createReference(String key) {
            return new GeomFeatureReference(key, namingService);
        }

        @Override
        protected String getKeyFor(GeomFeature target) {
            return target.getName();
        }
    }
}
