/*
 * Gives move nodes a name-keyed handle to an installation feature. The constructor only stores the
 * name and naming service, and the lookup is inherited from GeomFeatureReferenceBase. The nested
 * strategy builds these references from a feature's current name and, from the moment it is
 * constructed, follows feature renames through the observer it registers.
 */
package gui.program.services;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureObserver;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;

import javax.inject.Inject;

/**
 * The feature a move node's waypoints are taught relative to.
 */
public class GeomFeatureReference extends GeomFeatureReferenceBase {

    @Inject
    public GeomFeatureReference(String name, NamingService namingService) {
        // The key stored here is the one that dereference later searches the naming service for.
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
            // A renamed feature's reference moves to the new name.
            EventNotificationService.register(this, GeomFeatureObserver.class, new GeomFeatureObserver() {
                @Override
                public void nameChanged(GeomFeature feature, String oldName, String newName) {
                    keyChange(oldName, newName);
                }
            });
        }

        @Override
        protected GeomFeatureReference createReference(String key) {
            // The strategy passes on its own naming service, so every reference it makes searches
            // the same one.
            return new GeomFeatureReference(key, namingService);
        }

        @Override
        protected String getKeyFor(GeomFeature target) {
            // The key is read from the feature when the call is made, so it is the feature's name
            // at that moment.
            return target.getName();
        }
    }
}
