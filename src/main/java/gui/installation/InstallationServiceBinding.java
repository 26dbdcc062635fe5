/*
 * Registers the installation's bindings with the injection binder. Smooth-transition settings are
 * contributed at three extension points: as an installation component, as a conversion strategy
 * and as a hook run after an installation is set. A hook that clears contributions runs before an
 * installation is created. Plain class bindings cover persistence, naming notifications,
 * new-installation creation, errors and variable display. Nothing is registered in load.
 */
package gui.installation;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.domain.installation.PostSetInstallation;
import com.ur.view.domain.installation.PreCreateInstallation;
import com.ur.view.polyscope.module.ClearContributionsBeforeLoadInstallation;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;
import com.ur.view.polyscope.persistence.installation.InstallationPersistenceStrategy;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionConversionStrategy;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSendToControllerOnPostSetInstallation;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;
import com.ur.view.variables.G3VariableDisplayStrategy;
import com.ur.view.variables.G5VariableDisplayStrategy;
import com.ur.view.variables.VariableDisplayStrategy;

import gui.installation.naming.NotificationFacade;
import gui.installation.naming.internal.NotificationFacadeImpl;
import gui.polyscope.setup.DefaultNewInstallationCreator;
import gui.polyscope.setup.NewInstallationCreator;
import gui.tools.Errorable;
import gui.installation.services.InstallationErrorable;

/**
 * Binds the installation's own parts: its components and how they are written, the hooks around
 * creating and setting an installation, and the services the installation screens use.
 */
public class InstallationServiceBinding implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindToExtensionPoint(InstallationComponent.class, SmoothTransitionSettings.class);
        binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, SmoothTransitionConversionStrategy.class);
        binder.bindToExtensionPoint(PostSetInstallation.class, SmoothTransitionSendToControllerOnPostSetInstallation.class);
        binder.bindToExtensionPoint(PreCreateInstallation.class, ClearContributionsBeforeLoadInstallation.class);

        binder.bindClass(InstallationPersistenceStrategy.class, RobotInstallationPersistence.SerializePersistenceStrategy.class);
        binder.bindClass(NotificationFacade.class, NotificationFacadeImpl.class);
        binder.bindClass(NewInstallationCreator.class, DefaultNewInstallationCreator.class);
        // The bindings above use bindClass, while the error binding and the variable display
        // binding use bindClassIfAbsent.
        binder.bindClassIfAbsent(Errorable.class, InstallationErrorable.class);
        // The generation is read from the system property polyscope.generation, with "g3" as the
        // default when it is unset. The comparison ignores case, so "G3" also selects the G3
        // strategy, and any other value selects G5.
        if ("g3".equalsIgnoreCase(System.getProperty("polyscope.generation", "g3"))) {
            binder.bindClassIfAbsent(VariableDisplayStrategy.class, G3VariableDisplayStrategy.class);
        } else {
            binder.bindClassIfAbsent(VariableDisplayStrategy.class, G5VariableDisplayStrategy.class);
        }
    }

    @Override
    public void load(Builder builder) {
    }
}
