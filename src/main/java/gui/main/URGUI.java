/*
 * Main window and static entry point of the GUI. run() sets up logging and a UTF-8 default
 * charset, builds the injector from fixed binders plus those supplied by the shared context,
 * registers listeners and loads the default installation. It then hands frame creation to
 * InitThread and returns. The static fields urgui, initialized, isUndecorated and myContext are
 * shared with InitThread. run() writes isUndecorated before starting that thread, and the thread
 * writes urgui and initialized. The constructor adds the main panel, queues the startup hooks on
 * the event thread and publishes the frame's visibility through onFrameShown.
 */
package gui.main;

import com.ur.domain.Settings;
import com.ur.domain.tools.URBashscriptRunner;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.InjectionFactory;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Consumer;
import com.ur.log.SuggestionProvider;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.RobotModeChangeService;
import com.ur.polyscope.security.impl.SecurityBinding;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.swing.Skin;
import com.ur.resources.ImageResource;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.ScreenUtils;
import com.ur.swing.SwingUtil;
import com.ur.swing.URFontFactory;
import com.ur.swing.URFontFactoryImpl;
import com.ur.swing.g3.UniversalRobotsLookAndFeel;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.gui.impl.GuiServiceBinder;
import com.ur.view.help.HelpLoader;
import com.ur.view.modbus.ModbusServiceBinder;
import com.ur.view.polyscope.interception.NotNullArgumentAspect;
import com.ur.view.polyscope.interception.StringNotNullOrEmptyArgumentAspect;
import com.ur.view.polyscope.module.ContributionBinding;
import com.ur.view.polyscope.program.ProgramCorrectionService;
import com.ur.view.system.network.ExternalControllerAdministrator;
import com.ur.view.system.network.NetworkingService;
import com.ur.view.system.screencalibration.FileLocationProvider;
import com.ur.view.system.screencalibration.FileLocationProviderImpl;
import com.ur.view.variables.VariableServiceBinder;

import gui.configuration.RobotInstallationSite;
import gui.controllerinterface.ControllerInterfaceBinding;
import gui.controllerinterface.SafetyModeChangeService;
import gui.debug.CaptureUnhandledExceptions;
import gui.geom.FeatureServiceBinder;
import gui.installation.InstallationServiceBinding;
import gui.installation.RobotInstallation;
import gui.installation.naming.GeomFeatureNamingStrategy;
import gui.installation.naming.NamingBindingService;
import gui.installation.naming.NamingStrategy;
import gui.installation.naming.SubProgramNamingStrategy;
import gui.installation.services.InstallationChangesToControllerListenerImpl;
import gui.installation.services.LookupServiceFacade;
import gui.polyscope.DashBoard;
import gui.program.NotNullArgumentInterceptor;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.program.StringNotNullOrEmptyArgumentInterceptor;
import gui.program.services.ProgramServiceBinding;
import gui.program.services.ProgramStateService;
import gui.program.validation.ValidationStrategyProviderServiceBinder;
import gui.tools.LanguagePack;
import gui.tools.ScriptErrorDetailsCreator;
import gui.tools.URDialogCreator;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.osgi.framework.BundleContext;

@Singleton
public class URGUI extends JFrame {
    /**
     * True only when the system property polyscope.generation equals "g3". Calling equals on the
     * literal keeps a missing property from throwing.
     */
    final static boolean bindToolbarToGlassPane = "g3".equals(System.getProperty("polyscope.generation"));
    public final static String URGUI_FRAME = "urgui.URGUI";
    /**
     * Null until InitThread assigns it, and onFrameShown treats null as not visible.
     */
    static JFrame urgui;
    /**
     * Read by InitThread when it sets up the frame, so run() must set it before starting that
     * thread.
     */
    static boolean isUndecorated = false;

    /**
     * Carries the bundle context, the extra service binders and the init-begin, finished and
     * crashed events.
     */
    static URGUIContext myContext = new URGUIContext();
    /**
     * Broadcasts true when the frame is shown and false when it is hidden.
     */
    private final static Broadcaster<Boolean> onFrameShown = new Broadcaster<>();
    static boolean initialized = false;

    /**
     * The injected OnStartup hooks are not run here. They are queued on the event thread, so they
     * run only after construction has finished and the main panel is in place.
     */
    @Inject
    URGUI( Builder builder, Set<OnStartup> onStartup ) {
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setTitle( LanguagePack.getTextResource().guiMainWindowTitle() );

        try {
            // An icon that cannot be read only leaves the platform's default icon.
            this.setIconImage( ImageIO.read( ImageResource.asResource( ImageResource.urIcon() )));
        } catch (IOException ignored) {}
        HelpLoader.setVersionSite();
        HelpLoader.setOverlaidHelpPaneFor( this );
        final ExtensibleMainPanel extMainPanel = builder.get(ExtensibleMainPanel.class);
        this.getContentPane().add( extMainPanel );
        // Makes this frame the window that display messages are shown over.
        DisplayMessageFactory.setCurrentWindow( this );

        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                for ( OnStartup each : onStartup ) {
                    each.run();
                }
            }
        } );

        addComponentListener(new ComponentAdapter() {
            // On every move, the centring flag is set again from urGuiToBeCenterOnScreen().
            @Override public void componentMoved( ComponentEvent e ) {
                ScreenUtils.setUrGuiCenteredOnScreen( ScreenUtils.urGuiToBeCenterOnScreen() );
            }

            @Override
            public void componentShown(final ComponentEvent e) {
                onFrameShown.next(true);
            }

            @Override
            public void componentHidden(final ComponentEvent e) {
                // Hiding publishes false and then completes the broadcaster, which ends the
                // visibility stream.
                onFrameShown.next(false);
                onFrameShown.completed();
            }
        } );
    }

    /**
     * After subscribing, the observer at once receives the current state, so it does not wait for
     * the next change. For example, subscribing before InitThread has set urgui yields false.
     */
    public static Subscription onFrameShown(final Consumer<Boolean> observer) {
        final Subscription subscription = onFrameShown.subscribe(observer);
        observer.accept(urgui != null && urgui.isVisible());
        return subscription;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Queued to run on the Swing event thread. It needs urgui to be set, so it is meant for use
     * after initialization.
     */
    public static void setVisibleAndRequestFocus() {
        SwingUtil.invokeLater( new Runnable() {
            @Override
            public void run() {
                urgui.setVisible(true);
                urgui.requestFocus();
            }
        });
    }

    public static void main( String... args) {
        // A null bundle context means no OSGi service registration takes place in bindServices.
        run(null, args);
    }

    public static void run( final BundleContext context, final String... args ) {

        // Logging is configured before anything else so the later steps can log. bindServices must
        // come before bindListeners and loadServices, because both resolve objects from the
        // builder.
        myContext.setContext( context );
        System.setProperty("log.file.appender.path", Settings.getFileAppenderPath());
        Log.setOutputWriters( Settings.getLogAppenders() );
        Log.setLoggingLevel(Settings.getLoggingLevel());
        Log.setPackageLevelFilters(Settings.getPackageLevelFiltersForLogging());
        setDefaultCharsetEncodingForJVM( FileUtils.UTF_8 );
        verifyDefaultCharsetEncodingForJVM( FileUtils.UTF_8 );
        Log.info( "Starting Universal Robots GUI" );

        final Builder builder = bindServices( context );
        bindListeners(builder);
        loadServices( builder );
        myContext.raiseOnInitBegin();

        Waiting.pause( 500, TimeUnit.MILLISECONDS );

        // Any argument equal to "--undecorated" sets the flag. All other arguments are ignored.
        for ( String arg : args) {
            if (arg.equals("--undecorated")) {
                isUndecorated = true;
            }
        }
        // Turns on antialiased Swing text before InitThread builds any frame content.
        System.setProperty( "swing.aatext", "true" );

        final Thread main_run = new InitThread( new ThreadGroup( "URGUI_ThreadGroup" ), "Init thread", builder );

        // run() returns right after this. Completion or failure is reported only through the
        // myContext events that InitThread raises.
        main_run.start();

    }

    /**
     * Setting file.encoding alone leaves the charset already cached by Charset unchanged, hence
     * the reflective reset below.
     */
    private static void setDefaultCharsetEncodingForJVM( final Charset charsetEncoding ) {
        System.setProperty( "file.encoding", charsetEncoding.name() );
        // Reflection is used to reset the cached default charset to null,
        // so that it is looked up again from "file.encoding".
        try {
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            charset.setAccessible(true);
            charset.set(null,null);
        } catch (IllegalAccessException iae) {
            Log.warning( "Set default charset encoding error", iae );
        } catch (NoSuchFieldException nsfe) {
             Log.warning("Set default charset encoding error", nsfe );
        }
    }

        /**
         * Compares the JVM's current default with the requested charset. It logs at debug level on
         * a match and as a warning otherwise, and never throws.
         */
        private static void verifyDefaultCharsetEncodingForJVM( final Charset charsetEncoding ) {
            final Charset defaultCharset = Charset.defaultCharset();
            if (defaultCharset.equals(charsetEncoding)) {
                Log.debug("Default charset encoding is " + charsetEncoding);
            } else {
                Log.warning("Default charset encoding is not " + charsetEncoding + " it's " + defaultCharset);
            }
        }

    /**
     * The skin's look and feel is preferred. The default is used when there is no skin or the skin
     * returns null, and a failure to install either is only logged.
     */
    private static void loadLookAndFeel(final LookAndFeel defaultLookAndFeel, final Builder builder) {
        LookAndFeel	look;
        look = null;
        final Skin skin = getSkin(builder);

        if (skin != null) {
            look = skin.getLookAndFeel();
        }

        if (look != null) {
            tryLoadLookAndFeel(look);
        } else {
            tryLoadLookAndFeel(defaultLookAndFeel);
        }
    }

    /**
     * Any exception from the builder counts as "no skin", so every caller must handle a null
     * result.
     */
    static Skin getSkin(final Builder builder) {
        try {
            return builder.get(Skin.class);
        }
        catch (Exception e) {
            return null; // No skin.
        }
    }

    private static boolean tryLoadLookAndFeel(final LookAndFeel lookAndFeel) {
        try {
            UIManager.setLookAndFeel(lookAndFeel);
            return true;
        } catch (Exception x) {
            Log.error("Error loading look and feel extension: " + x);
            return false;
        }
    }

    /**
     * Starts from a new, empty module aggregator.
     */
    public static Builder bindServices( BundleContext context ) {
        final InjectionFactory.ModuleAggregator aggregator = InjectionFactory.createModuleAggregator();
        return bindServices(aggregator, context);
    }

    /**
     * Binders are added in a fixed order: first the built-in ones, then those from the shared
     * context, then an inline binder holding the remaining bindings.
     */
    public static Builder bindServices(final InjectionFactory.ModuleAggregator aggregator, final  BundleContext context) {

        aggregator.add( new LanguagePack() );
        aggregator.add( new LookupServiceFacade() );
        aggregator.add( new ProgramServiceBinding() );
        aggregator.add(new com.ur.view.program.execution.ServiceBinderImpl());
        aggregator.add(new com.ur.view.polyscope.module.ContributionBinding() );
        aggregator.add( new InstallationServiceBinding() );
        aggregator.add( new FeatureServiceBinder() );
        aggregator.add( new ControllerInterfaceBinding() );
        aggregator.add( new GuiServiceBinder() );
        aggregator.add( new SecurityBinding() );
        aggregator.add( new ModbusServiceBinder() );
        aggregator.add( new com.ur.view.domain.ServiceBinderImpl() );
        aggregator.add( new com.ur.view.impl.ServiceBinderImpl() );
        aggregator.add( new com.ur.view.stream.ServiceBinderImpl() );
        aggregator.add( new com.ur.view.polyscope.ServiceBinderImpl() );
        aggregator.add( new VariableServiceBinder() );
        aggregator.add( new  ValidationStrategyProviderServiceBinder() );
        for(final ServicesBinder each : myContext.getServiceBinders()) {
            aggregator.add(each);
        }
        aggregator.add( new ServicesBinder() {

            @Override
            public void bind( final Binder binder ) {

                // The SuggestionProvider for RUNTIME_EXCEPTION messages is
                // ScriptErrorDetailsCreator, the same class InitThread loads eagerly.
                binder.bindKeyToExtensionPoint( RobotMessageType.RUNTIME_EXCEPTION, SuggestionProvider.class, ScriptErrorDetailsCreator.class );
                binder.bindClass( FileLocationProvider.class, FileLocationProviderImpl.class );
                binder.bindClass( ProgramStateService.class, ProgramStateService.DashboardWrapper.class );
                // Both naming strategies are contributed to the same NamingStrategy extension
                // point.
                binder.bindToExtensionPoint( NamingStrategy.class, GeomFeatureNamingStrategy.class);
                binder.bindToExtensionPoint( NamingStrategy.class, SubProgramNamingStrategy.class );
                binder.bindClassIfAbsent( URFontFactory.class, URFontFactoryImpl.class );
                binder.bindToExtensionPoint( MainPanel.CardPanelContribution.class, PlaceholderCardPanelContribution.class );
                binder.bindClassIfAbsent( NetworkingService.class, ExternalControllerAdministrator.class );
                binder.bindClassIfAbsent( ProgramCorrectionService.class, ProgramCorrectionService.DummyProgramCorrectionService.class );
                binder.requestStaticBinding( DashBoard.class );

                // Both argument-checking aspects get their interceptors while binding takes place,
                // each passed through injectWhenReady.
                NotNullArgumentAspect.setInterceptor(binder.injectWhenReady(new NotNullArgumentInterceptor()));
                StringNotNullOrEmptyArgumentAspect.setInterceptor(binder.injectWhenReady(new StringNotNullOrEmptyArgumentInterceptor()));
            }

            @Override
            public void load( final Builder builder ) {}
        } );

        // All bindings are fixed from here on. Every later step resolves its objects from this
        // builder.
        final Builder builder = aggregator.createBuilder();

        // Published statically before the look and feel and the contributions are set up.
        LookupServiceFacade.setBuilder( builder );

        // The font factory comes from the builder so the look and feel is installed before
        // InitThread creates any Swing components.
        loadLookAndFeel( getDefaultLookAndFeel( builder.get(URFontFactory.class) ), builder );

        ContributionBinding.registerContributions( builder, context );

        // Only with an OSGi bundle context is the builder registered as a service. Through main()
        // this step is skipped.
        if ( context != null ) {
            context.registerService(Builder.class, builder, null );;
        }

        return builder;
    }

    /**
     * Removes the interceptors that ProgramServiceBinding and LookupServiceFacade installed.
     */
    public static void forTestingRemoveInterceptors() {
        // Only to be used for unit testing
        ProgramServiceBinding.forTestingRemoveInterceptors();
        LookupServiceFacade.forTestingRemoveInterceptors();
    }

    private static  void loadServices( final Builder builder ) {

        // Naming services, reference strategies and program listeners are registered before the
        // default installation is loaded. The controller restart is requested last and runs in the
        // background.
        NamingBindingService.loadServices( builder );
        ProgramServiceBinding.registerReferenceStrategies( builder );
        ProgramServiceBinding.registerListeners( builder );

        RobotInstallationSite installationSite = builder.get( RobotInstallationSite.class );
        installationSite.loadDefaultInstallation();

        URBashscriptRunner.restartControllerInBackground();
    }

    private static void bindListeners( final Builder builder ) {
        // Each listener is an instance from the builder, registered with a null first argument for
        // its listener type.
        EventNotificationService.register( null, ProgramEventListener.class, builder.get(ProgramIsOlderThanVersion3.class) );
        EventNotificationService.register( null, RobotStateListener.class, builder.get(RobotModeChangeService.class) );
        EventNotificationService.register( null, RobotStateListener.class, builder.get(SafetyModeChangeService.class) );
        EventNotificationService.register( null, RobotInstallation.InstallationChangesToControllerListener.class, builder.get(InstallationChangesToControllerListenerImpl.class) );

        // Warm up listener
        builder.get(CaptureUnhandledExceptions.class);
    }

    /**
     * The theme is set globally on MetalLookAndFeel before the look and feel is created, so it is
     * in effect when UIManager installs it.
     */
    private static LookAndFeel getDefaultLookAndFeel( final URFontFactory fontFactory ) {
        final MetalTheme theme = new UniversalRobotsTheme();
        MetalLookAndFeel.setCurrentTheme(theme);
        return new UniversalRobotsLookAndFeel( fontFactory );
    }

    /**
     * After a new program is set up, this warns when the program was created in a major version
     * below 3, unless DashBoard.autoLoadingNoPopups is set. For example, a program created in 2.x
     * has major version 2, which is less than 3, so the dialog appears. A program from 3.x shows
     * nothing, and a null program is skipped.
     */
    private static final class ProgramIsOlderThanVersion3 extends ProgramEventListener.Template {

        @Override
        public void onPostNewProgram() {
            final ProgramRootNode program = DashBoard.getProgram();
            if ( program != null && program.getComponent( ProgramMetaDataComponent.class ).getCreatedInVersion().getMajorVersion() < 3 && ! DashBoard.autoLoadingNoPopups) {
                URDialogCreator.showMessageDialog(
                    LanguagePack.getTextResource().programMayNotBehaveDoToPre30VersionTitle(),
                    LanguagePack.getTextResource().programMayNotBehaveDoToPre30VersionExplanation(),
                    ""
                );
            }
        }
    }
}
