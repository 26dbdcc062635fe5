/*
 * Lays out the main area with BorderLayout: a header holding the navigation and tool buttons, a
 * FlippablePanel holding the screens, and a footer. The footer holds extension components, the
 * toolbar site, the device buttons and a robot mode label. Cards from the CardPanelContributions
 * go into the screen area before the screens built here. A screen that fails to build is logged
 * and skipped without stopping the rest. Robot state notifications keep the mode label current.
 * showScreen goes through the navigation action where a class has one, so the installation
 * screen's privilege decoration applies there too.
 */
package gui.main;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.polyscope.settings.SetupPanel;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.InterceptableAction;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.SwingUtil;
import com.ur.swing.ToolbarSite;
import com.ur.swing.extensible.FooterExtension;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.ActionFactory;
import com.ur.view.action.ActionForPrivilegeDecorator;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.modbus.G5ModbusIOTab;
import com.ur.view.system.screencalibration.TouchCalibrationPanel;

import gui.main.setup.password.EnterGeneralPasswordPanel;
import gui.main.setup.password.EnterGeneralWhenEnteringPasswordPanel;
import gui.main.setup.password.EnterHardcodedPasswordPanel;
import gui.main.setup.password.EnterSafetyPasswordPanel;
import gui.polyscope.RobotDeviceService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main screen area: a navigation bar to the program, installation, Move, I/O and setup
 * screens (with program correction, help, about and shutdown), the screens themselves (with the
 * file screen and the password screens that others stack on it), and a footer with the screens'
 * tool panels, the footer extensions, the choice between the simulated and the real robot and the
 * robot mode.
 */
@Singleton
public class MainPanel extends JPanel implements MainView {

    /**
     * Component names set on this panel, the header and the robot mode label.
     */
    public static final String MAIN_PANEL = "mainPanel." + MainPanel.class.getSimpleName();
    public static final String NAVIGATION = "navigation." + MainPanel.class.getSimpleName();
    public static final String ROBOT_MODE = "robotMode." + MainPanel.class.getSimpleName();

    /**
     * Adds screens to the main screen area.
     */
    public interface CardPanelContribution {

        /**
         * The returned cards are added to the screen area in this order, before the screens built
         * by MainPanel.
         */
        List<CardPanel> getCardPanels();
    }

    private final Builder builder;
    private final FlippablePanel screens = new FlippablePanel();
    /**
     * LinkedHashMap keeps insertion order, which becomes the left-to-right order of the navigation
     * buttons; showScreen also looks up a screen's action here.
     */
    private final Map<Class<? extends CardPanel>, Action> navigation = new LinkedHashMap<Class<? extends CardPanel>, Action>();
    /**
     * Set once the panel has first been shown and its active card entered; later showing changes
     * do nothing.
     */
    private boolean started;
    /**
     * The mode the label was last set for, null before the first call, so repeated notifications
     * with the same mode post no update.
     */
    private RobotMode shownRobotMode;

    @Inject
    MainPanel(Builder builder, Set<CardPanelContribution> contributions, ActionFactory actionFactory, Privileges privileges,
              ActionForPrivilegeDecorator decorator, ToolbarSite toolbarSite, Set<FooterExtension> footerExtensions,
              RobotDeviceService robotDeviceService) {
        super(new BorderLayout());
        this.builder = builder;
        setName(MAIN_PANEL);

        // Contributed cards are already built, so only the Builder creations in addScreen are
        // guarded against failure.
        for (CardPanelContribution each : contributions) {
            for (CardPanel card : each.getCardPanels()) {
                screens.addCardPanel(card);
            }
        }
        addScreen(ProgramScreen.class);
        addScreen(InstallationScreen.class);
        addScreen(MoveTab.class);
        addScreen(AutoMoveTab.class);
        addScreen(G5ModbusIOTab.class);
        addScreen(SetupPanel.class);
        addScreen(TouchCalibrationPanel.class);
        // These cards get no navigation button; they are reached through switchTo or showScreen by
        // class.
        addScreen(FilePersistence.class);
        addScreen(EnterGeneralPasswordPanel.class);
        addScreen(EnterGeneralWhenEnteringPasswordPanel.class);
        addScreen(EnterSafetyPasswordPanel.class);
        addScreen(EnterHardcodedPasswordPanel.class);

        navigation.put(ProgramScreen.class, showAction(ProgramScreen.class, "Main_Program"));
        // Only the installation action is wrapped by the privilege decorator, using the
        // INSTALLATION restricted point; the other navigation actions are used as created.
        navigation.put(InstallationScreen.class, decorator.decorate(showAction(InstallationScreen.class, "Main_Installation"),
                privileges.getPrivilege(LockableRestrictedPoint.INSTALLATION)));
        navigation.put(MoveTab.class, showAction(MoveTab.class, "Main_Move"));
        navigation.put(G5ModbusIOTab.class, showAction(G5ModbusIOTab.class, "Main_IO"));
        navigation.put(SetupPanel.class, showAction(SetupPanel.class, "Main_Setup"));

        JPanel header = new JPanel(new BorderLayout());
        header.setName(NAVIGATION);
        JPanel tabs = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
        // One button per navigation entry in map order: Program, Installation, Move, I/O, Setup.
        for (Action each : navigation.values()) {
            tabs.add(button(each));
        }
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
        tools.add(button(actionFactory.createProgramCorrectionPopupAction()));
        tools.add(button(actionFactory.createHelpAction()));
        tools.add(button(actionFactory.createAboutDialogAction()));
        tools.add(button(actionFactory.createShutdownAction()));
        header.add(tabs, BorderLayout.CENTER);
        header.add(tools, BorderLayout.EAST);
        if ("g3".equals(System.getProperty("polyscope.generation"))) {
            // Room for the G3 header bar that the window lays over its top.
            header.setBorder(BorderFactory.createEmptyBorder(24, 0, 0, 0));
        }
        add(header, BorderLayout.NORTH);

        screens.setBorder(BorderFactory.createEtchedBorder());
        add(screens, BorderLayout.CENTER);

        JPanel footer = new JPanel(new BorderLayout());
        JPanel extensions = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (FooterExtension each : footerExtensions) {
            extensions.add(each.getComponent());
        }
        footer.add(extensions, BorderLayout.WEST);
        footer.add(toolbarSite, BorderLayout.CENTER);
        JPanel robot = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        robotDeviceService.initComponents();
        robot.add(robotDeviceService.getSimulatedDeviceButton());
        robot.add(robotDeviceService.getRealDeviceButton());
        // Final so the state listener and showRobotMode calls below can refer to the same label.
        final JLabel robotMode = new JLabel();
        robotMode.setName(ROBOT_MODE);
        robotMode.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 8));
        robot.add(robotMode);
        // The G3 window is too narrow for one row: the robot's choice and mode get a row of their own.
        footer.add(robot, "g3".equals(System.getProperty("polyscope.generation")) ? BorderLayout.SOUTH : BorderLayout.EAST);
        add(footer, BorderLayout.SOUTH);
        // Seeds the label from the latest known robot state before any notification arrives.
        showRobotMode(robotMode, RobotState.getLatestRobotState().robotMode);
        EventNotificationService.register(this, RobotStateListener.class, new RobotStateListener() {
            @Override
            public void updateRobotState(RobotState robotState) {
                showRobotMode(robotMode, robotState.robotMode);
            }
        });

        // The first card is shown from the start; it is entered once the window shows it.
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // SHOWING_CHANGED with isShowing true means the panel has just become visible.
                // started limits this to the first time, and screens is made the current flip
                // manager before its active card is entered.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && !started) {
                    started = true;
                    FlipManagerProvider.setCurrent(screens);
                    screens.enterActiveChild(null);
                }
            }
        });
    }

    /**
     * Shows the robot mode in the footer, e.g. "Robot mode: power off", when it changed.
     */
    private void showRobotMode(final JLabel label, final RobotMode mode) {
        // Compares by reference, which suits enum constants. shownRobotMode is updated on the
        // calling thread, while the text itself is set later on the event thread.
        if (mode == shownRobotMode) {
            return;
        }
        shownRobotMode = mode;
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                // For example, POWER_OFF becomes "power off" after the translated prefix and a
                // space. Locale.ENGLISH keeps the lowercasing independent of the default locale.
                label.setText(LanguagePack.getText("Main_RobotMode") + " " + mode.name().replace('_', ' ').toLowerCase(Locale.ENGLISH));
            }
        });
    }

    private void addScreen(Class<? extends CardPanel> screenClass) {
        try {
            // A screen that fails to build is logged and left out; the remaining screens are still
            // added.
            screens.addCardPanel(builder.get(screenClass));
        } catch (RuntimeException e) {
            Log.error("Could not create the screen " + screenClass.getName(), e);
        }
    }

    private InterceptableAction showAction(Class<? extends CardPanel> screenClass, String textKey) {
        InterceptableAction result = new ShowScreenActionImpl(screenClass, screens, false);
        result.putValue(Action.NAME, LanguagePack.getText(textKey));
        // Keeps the untranslated key beside the display name so button can build a
        // language-independent component name.
        result.putValue("InternalName", textKey);
        return result;
    }

    private static JButton button(Action action) {
        JButton result = new JButton(action);
        Object name = action.getValue("InternalName");
        // For example, key "Main_Program" gives the name "Main_Program.MainPanel"; an action
        // without an InternalName is named by its display name instead.
        result.setName(name == null ? String.valueOf(action.getValue(Action.NAME)) : name + "." + MainPanel.class.getSimpleName());
        return result;
    }

    @Override
    public FlipManager getFlipManager() {
        // The screen area itself serves as the flip manager.
        return screens;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Goes through the screen's navigation action, so its privilege is asked for, when it has one.
     */
    @Override
    public void showScreen(Class<? extends CardPanel> screen) {
        // For example, InstallationScreen has a decorated action that is fired here, while
        // FilePersistence has none and is switched to directly.
        Action action = navigation.get(screen);
        if (action != null) {
            // The event's source is this panel and its command is the action's display name.
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(action.getValue(Action.NAME))));
        } else {
            screens.switchTo(screen);
        }
    }
}
