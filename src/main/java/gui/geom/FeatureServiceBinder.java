/*
 * Maps the plane-node conversion interface to its default implementation for injection.
 */
package gui.geom;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.view.polyscope.persistence.installation.geom.DefaultGeomPlaneNodeConversionStrategy;
import com.ur.view.polyscope.persistence.installation.geom.GeomPlaneNodeConversionStrategy;

/**
 * Binds how the geometric features are written.
 */
public class FeatureServiceBinder implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindClass(GeomPlaneNodeConversionStrategy.class, DefaultGeomPlaneNodeConversionStrategy.class);
    }

    /**
     * Nothing is created at load time.
     */
    @Override
    public void load(Builder builder) {
    }
}
