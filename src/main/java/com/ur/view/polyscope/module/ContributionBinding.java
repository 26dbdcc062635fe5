package com.ur.view.polyscope.module;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.util.logging.Log;

import com.ur.polyscope.viewfacade.swing.Skin;

import gui.main.GenerationSkin;
import gui.polyscope.program.ProgramPanel;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Binds the contributions of the program's own screens (the program panel's tabs and the skin of
 * the robot generation) and, in a bundle context, lets the contributions registered there join the built
 * program.
 */
public class ContributionBinding implements ServicesBinder {

    /**
     * A contribution registered as a service in the bundle context; it is handed the builder once
     * the program's services are bound.
     */
    public interface Contribution {

        void register(Builder builder);
    }

    private static final boolean isG3 = "g3".equals(System.getProperty("polyscope.generation"));

    @Override
    public void bind(Binder binder) {
        if (isG3) {
            binder.bindClass(ProgramPanel.ProgramPanelContribution.class, ProgramPanel.G3ProgramPanelContribution.class);
        } else {
            binder.bindClass(ProgramPanel.ProgramPanelContribution.class, ProgramPanel.G5ProgramPanelContribution.class);
        }
        binder.bindClassIfAbsent(Skin.class, GenerationSkin.class);
    }

    @Override
    public void load(Builder builder) {
    }

    /**
     * Started through main there is no bundle context and so no contributions.
     */
    public static void registerContributions(Builder builder, BundleContext context) {
        if (context == null) {
            return;
        }
        try {
            for (ServiceReference<Contribution> each : context.getServiceReferences(Contribution.class, null)) {
                Contribution contribution = context.getService(each);
                if (contribution != null) {
                    contribution.register(builder);
                }
            }
        } catch (InvalidSyntaxException e) {
            Log.error("Could not look up the contributions of the bundle context", e);
        }
    }
}
