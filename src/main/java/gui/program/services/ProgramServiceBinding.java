/*
 * Wires the program layer into the injector. bind maps interfaces to implementations, adds
 * per-program components and picks the robot-generation implementations from a system property. It
 * also asks for static injection into facades and aspects that cannot be constructor-injected. Two
 * static methods take the finished builder: one registers a handling strategy for each reference
 * class with the ProgramReferenceService, and the other creates the listening services early.
 * Those two steps run outside bind because they need built instances.
 */
package gui.program.services;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.view.polyscope.interception.ProgramEntitiesChangeAspect;
import com.ur.view.polyscope.interception.ProgramUndoRedoAspect;
import com.ur.view.polyscope.interception.UpdateReservedNameAspect;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.InstallationVariableReferenceHandlingStrategy;

import gui.polyscope.SaveProgramService;
import gui.program.EntityFactory;
import gui.program.EntityFactoryImpl;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.program.ProgramSelectionModel;
import gui.program.ProgramUndoRedoService;
import gui.program.UpdateReservedNameIntercepter;
import gui.program.calibration.G3KinematicConversionModel;
import gui.program.calibration.G5KinematicConversionModel;
import gui.program.calibration.KinematicConversion;
import gui.program.calibration.KinematicConversionModel;
import gui.program.calibration.KinematicDataComponent;
import gui.program.position.G3NullWaypointProvider;
import gui.program.position.G5NullWaypointProvider;
import gui.program.position.NullWaypointProvider;

import javax.inject.Inject;


/**
 * Binds the program's services, and after the builder exists registers the reference strategies
 * and the listeners the program needs from the start.
 */
public class ProgramServiceBinding implements ServicesBinder {
    /**
     * This is read once, when the class loads. An unset property counts as g3, and any other value
     * (case ignored) selects the G5 bindings.
     */
    private static final boolean IS_G3 = System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g3");

    @Override
    public void bind(Binder binder) {
        binder.bindClass(ProgramReferenceService.class, ProgramReferenceServiceImpl.class);
        binder.bindClass(EntityFactory.class, EntityFactoryImpl.class);
        binder.bindClass(VisualizerMotionData.class, MotionData.class);
        // Every new program gets its own instance of each component.
        binder.bindToExtensionPoint(ProgramRootNode.ProgramComponent.class, KinematicDataComponent.class);
        binder.bindToExtensionPoint(ProgramRootNode.ProgramComponent.class, ProgramMetaDataComponent.class);
        binder.bindToExtensionPoint(ProgramRootNode.ProgramComponent.class, ProgramSelectionModel.class);
        // The waypoint provider and the kinematic conversion model both switch on this one flag,
        // so they always come from the same generation.
        if (IS_G3) {
            binder.bindClass(NullWaypointProvider.class, G3NullWaypointProvider.class);
            binder.bindClass(KinematicConversionModel.class, G3KinematicConversionModel.class);
        } else {
            binder.bindClass(NullWaypointProvider.class, G5NullWaypointProvider.class);
            binder.bindClass(KinematicConversionModel.class, G5KinematicConversionModel.class);
        }
        // KinematicConversion is a static facade: its setters are filled by static injection.
        binder.requestStaticBinding(KinematicConversion.class);
        // The aspects of @NameChange and @ProgramEntitiesChange get their services the same way.
        binder.requestStaticBinding(NameChangeAspect.class);
        binder.requestStaticBinding(ProgramEntitiesChangeAspect.class);
        createInterceptors(binder);
    }

    /**
     * Empty because the work that needs built services lives in registerReferenceStrategies and
     * registerListeners, which take the builder as an argument instead.
     */
    @Override
    public void load(Builder builder) {
    }

    private static void createInterceptors(Binder binder) {
        // The aspect keeps the instance returned by injectWhenReady, so it holds the intercepter
        // that the injector fills in.
        UpdateReservedNameAspect.setInterceptor(
                binder.injectWhenReady(new UpdateReservedNameIntercepter()));
        // The returned value is not kept. The only effect of UndoRedoJoin is that its @Inject join
        // method pushes the undo service into the aspect's static slot.
        binder.injectWhenReady(new UndoRedoJoin());
    }

    /**
     * Hands the program's undo service to the aspect that records the program's changes.
     */
    static final class UndoRedoJoin {
        @Inject
        void join(ProgramUndoRedoService undoRedoService) {
            // The aspect is not built by the injector, so this static setter is its only way to
            // get the service.
            ProgramUndoRedoAspect.setUndoRedoService(undoRedoService);
        }
    }

    /**
     * Only to be used for unit testing.
     */
    public static void forTestingRemoveInterceptors() {
        // Only the reserved-name intercepter is cleared. The undo service already set on
        // ProgramUndoRedoAspect stays in place.
        UpdateReservedNameAspect.setInterceptor(null);
    }

    public static void registerReferenceStrategies(Builder builder) {
        // Each strategy is fetched from the builder, so every reference class gets one strategy
        // instance. The two feature classes get separate strategies even though both key by
        // feature name.
        ProgramReferenceService service = builder.get(ProgramReferenceService.class);
        service.registerStrategy(PinReference.class, builder.get(PinReferenceHandlingStrategy.class));
        service.registerStrategy(InstallationVariableReference.class,
                builder.get(InstallationVariableReferenceHandlingStrategy.class));
        service.registerStrategy(GeomFeatureReference.class, builder.get(GeomFeatureReference.HandlingStrategy.class));
        service.registerStrategy(GeomFeatureVariable.class, builder.get(GeomFeatureVariable.HandlingStrategy.class));
        service.registerStrategy(TCPReference.class, builder.get(TCPReference.HandlingStrategy.class));
    }

    /**
     * Creates the services that listen for program events, so they hear about the first program.
     */
    public static void registerListeners(Builder builder) {
        // The returned instance is dropped, because fetching it is what creates it.
        // MotionDataUpdateService below is fetched for the same reason.
        builder.get(ProgramReferenceService.class);
        // Program persistence gets the save service through this static setter, not through
        // injection.
        ProgramRootNodePersistence.setSaveProgramService(builder.get(SaveProgramService.class));
        builder.get(MotionDataUpdateService.class);
    }
}
