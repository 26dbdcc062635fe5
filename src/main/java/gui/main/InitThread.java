/*
 * Runs the GUI start-up on a thread of its own: it takes the main frame from the injector, loads
 * every service binder and extension, sizes and packs the frame, then opens the controller
 * connection and reports the outcome through the shared context. It writes the static fields
 * URGUI.urgui and URGUI.initialized, which other code reads, and sets initialized only after the
 * frame is packed and its listener is attached. An error in the controller-connection block is
 * logged and start-up still finishes. Any other exception stops the sequence and raises the
 * crashed event instead of the finished one, and the start-up time is logged in both cases.
 */
package gui.main;

import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.move.internal.ControllerTeachButton;
import com.ur.polyscope.security.Privileges;
import com.ur.polyscope.viewfacade.swing.Skin;
import com.ur.swing.extensible.ContributeExtensionPoints;
import com.ur.swing.g3.GlassPaneHeaderToolBar;
import com.ur.util.logging.Log;
import com.ur.util.logging.LogTime;
import com.ur.view.domain.ServiceBinderImpl;
import com.ur.view.variables.VariableServiceBinder;

import gui.controllerinterface.ControllerInterfaceBinding;
import gui.tools.ScriptErrorDetailsCreator;
import gui.tools.ScriptErrorDialogCreator;

import java.awt.Dimension;

class InitThread extends Thread {
    private final Builder builder;

    InitThread(final ThreadGroup group, final String name, final Builder builder) {
        super(group, name);
        this.builder = builder;
    }

    @Override
    public void run() {
        LogTime.startLog( "GUI startup time" );
        try {
            // Getting the frame from the injector runs its constructor here, which queues the
            // startup hooks. It is stored before any later step reads URGUI.urgui.
            URGUI.urgui = builder.get( URGUI.class );
            URGUI.urgui.setName( URGUI.URGUI_FRAME );
            URGUI.urgui.setUndecorated(URGUI.isUndecorated);

            // Each binder's load runs against the builder that is already built. Binders from the
            // shared context load after the built-in ones, and extension points are loaded only
            // after every binder.
            new ServiceBinderImpl().load( builder );
            new com.ur.view.impl.ServiceBinderImpl().load( builder );
            new com.ur.view.stream.ServiceBinderImpl().load( builder );
            new com.ur.view.polyscope.ServiceBinderImpl().load( builder );
            new ControllerInterfaceBinding().load( builder );
            new VariableServiceBinder().load(builder);
            new com.ur.view.program.execution.ServiceBinderImpl().load(builder);
            for(final ServicesBinder each : URGUI.myContext.getServiceBinders()) {
                each.load( builder );
            }
            ContributeExtensionPoints.loadExtensions( builder );

            final Skin skin = URGUI.getSkin(builder);
            // With a skin, the content pane's minimum, preferred and maximum sizes are all pinned
            // to the skin's resolution, so pack() gives exactly that size. Without one, pack()
            // uses the panel's own preferred size.
            if (skin != null) {
                final Dimension screenSize = skin.getResolution();
                URGUI.urgui.getContentPane().setMinimumSize(screenSize);
                URGUI.urgui.getContentPane().setPreferredSize(screenSize);
                URGUI.urgui.getContentPane().setMaximumSize(screenSize);
            }

            URGUI.urgui.validate();
            URGUI.urgui.pack();
            // Passing null centres the packed frame on the screen.
            URGUI.urgui.setLocationRelativeTo(null);
            URGUI.urgui.addComponentListener( new InitThreadComponentListener( this ) );

            if (URGUI.bindToolbarToGlassPane) {
                GlassPaneHeaderToolBar.setCurrentWindow(URGUI.urgui);
            }

            // Set only after the frame is packed, placed and has its listener, so isInitialized()
            // returning true means the frame is ready to be shown.
            URGUI.initialized = true;

            ShutdownManager.initialize();

            // Eagerly loaded components
            builder.get(ScriptErrorDetailsCreator.class);
            builder.get(ScriptErrorDialogCreator.class);

            // This inner try keeps a failure to reach the controller from skipping
            // raiseOnInitFinished. The error is only logged.
            try {
                // The consumers are collected from the extensions before the connection thread
                // starts, so they are in place for the first messages.
                ControllerSocket.initialize(
                        builder.getExtensions(MessageConsumer.class),
                        builder.getExtensions(RobotStatePackageConsumer.class));
                ControllerTeachButton.initTeachButton(builder.get(Privileges.class));
                ControllerSocket.startConnectionThread();
            } catch(Exception e) {
                Log.error("Exception caught when calling ControllerSocket.startConnectionThread()", e);
            }

            URGUI.myContext.raiseOnInitFinished();
        } catch( Exception e ) {
            Log.error( "Crashed while loading", e );
            URGUI.myContext.raiseOnInitCrashed( e );
        } finally {
            LogTime.stopLog( "GUI startup time" );
        }
        // Runs after the finally block whatever the outcome, and asks the JVM to collect the
        // garbage left by start-up.
        Runtime.getRuntime().gc();
    }
}
