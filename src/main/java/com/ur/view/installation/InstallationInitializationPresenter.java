/*
 * Drives the installation initialization screen: while entered it receives robot state updates,
 * sets whether the 3D view is active, shows the installation file name and shows the active
 * payload mass fetched from the controller on a background thread. enter() subscribes and pushes
 * the latest state at once, and exit() unsubscribes, after which updateView drops states. A
 * payload refresh becomes pending on enter, on a robot mode change or when the last fetched value
 * was negative. It starts after HMC_CALL_WAIT further updates, and the fetch clears the pending
 * flag only if no mode change happened meanwhile. Fields shared with the fetch thread are volatile
 * or guarded by the presenter's monitor.
 */
package com.ur.view.installation;

import com.ur.lang.EqualsUtil;
import com.ur.log.logentry.robotmessage.RobotModes;
import com.ur.math.Weight;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.hmc.ControllerRPC;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.tools.URFileUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstallationInitializationPresenter implements RobotStateListener {
    
    private InstallationInitializationView view;
        
    // number of robot state updates to wait before fetching the payload
    public static final byte HMC_CALL_WAIT = 4;
    
    private final RobotInstallationLookupService installationLookupService;
    
    private final EventManager eventManager;
    
    private final ControllerRPC controllerRPC;
    
    /**
     * Mode seen in the previous update; it is null until the first update, so the first mode seen
     * counts as a change.
     */
    private RobotMode oldRobotMode;
    
    /**
     * Cleared only by a successful fetch that saw no mode change while it ran.
     */
    private volatile boolean payloadUpdatePending;
    /**
     * Decremented once per pending update. With HMC_CALL_WAIT = 4, enter's own update goes 4 to 3,
     * the next three reach 0, and the fifth update starts the fetch.
     */
    private int payloadUpdateWaitSteps;
    // counts mode changes, so a fetch started before a change leaves the update pending
    private int payloadModeChanges;
    
    /**
     * negative while the value is not defined
     */
    private volatile double activePayload;
    /**
     * Non-null while a fetch runs; the runner clears it in finally, so a failed fetch lets a later
     * update start another.
     */
    private volatile Thread fetchingPayloadThread;
    
    /**
     * Subscription.NULL marks the presenter as not entered, which updateView checks before
     * forwarding.
     */
    private Subscription robotStateSubscription = Subscription.NULL;
    
    @Inject
    public InstallationInitializationPresenter(RobotInstallationLookupService installationLookupService, EventManager eventManager, ControllerRPC controllerRPC) {
        
        this.installationLookupService = installationLookupService;
        this.eventManager = eventManager;
        this.controllerRPC = controllerRPC;
    }
    
    public void setView(InstallationInitializationView view) {
        this.view = view;
    }    
    
    /**
     * The pending flag and wait steps are set before subscribing, so the first update already
     * counts down.
     */
    public void enter() {
        this.payloadUpdatePending = true;
        this.payloadUpdateWaitSteps = HMC_CALL_WAIT;

        this.robotStateSubscription = eventManager.addStrongListener(RobotStateListener.class, this);

        // Uses the latest known state rather than waiting for the next broadcast; this call counts
        // as the first wait step.
        updateRobotState(RobotState.getLatestRobotState());
        updateInstallationFilename();

        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {

            @Override
            public void installationLoaded(IRobotInstallation installation) {
                updateInstallationFilename();
            }
        });

        controllerRPC.setRealRobotBlocking();
    }
    
    /**
     * Called when this presenter is not at use any more.
     */
    public synchronized void exit() {
        EventNotificationService.unregister(this, InstallationStateListener.class);

        robotStateSubscription.dispose();
        robotStateSubscription = Subscription.NULL;
    }
    
    @Override
    public void updateRobotState(RobotState rs) {
        final boolean brakeRelease = RobotModes.isInBrakeRelease(rs.jointMode);
        
        updatePayloadValue(rs);
        
        PresentationStateBuilder stateBuilder = new PresentationStateBuilder();
        updateView3DActive(stateBuilder, rs, brakeRelease);

        updateView(stateBuilder.build());
        // Must stay last: updatePayloadValue relies on this holding the previous update's mode.
        this.oldRobotMode = rs.robotMode;
    }
    
    private synchronized void updateView(PresentationState state) {
        if (robotStateSubscription != Subscription.NULL) {
            view.updateState(state);
        }
    }
    
    private void updateInstallationFilename() {
        RobotInstallation installation = installationLookupService.getInstallation();
        String path = installation.getDirectory();
        String fileName = installation.getFileName();
        // The view gets the path as converted by URFileUtils relative to the program path, not the
        // raw directory.
        String installationRelativeToProgramPath = URFileUtils.getRelativeToProgramPath(path, fileName);
        view.setInstallationFilename(installationRelativeToProgramPath);
    }
    
    private void updatePayloadValue(RobotState rs) {
        // check if there's change to the robot mode 
        synchronized (this) {
            // The counter lets a fetch that began under the old mode leave the update pending.
            if (rs.robotMode != oldRobotMode) {
                payloadUpdatePending = true;
                payloadModeChanges++;
            }
        }
        // check if the last fetched payload was not valid
        payloadUpdatePending |= activePayload < 0;
        if (payloadUpdatePending) {
            // With no controller there is nothing to ask: only the installation payload is shown,
            // the active value is marked unknown, and the wait steps are not consumed.
            if (rs.robotMode == RobotMode.NO_CONTROLLER) {
                
                final boolean activePayloadKnown = false;
                final double installationPayload = installationLookupService.getTCPSettings().getToolPayload();
                
                view.setPayload(new InstallationInitializationView.PayloadViewModel(activePayloadKnown, Weight.ZERO, Weight.from(installationPayload, Weight.Unit.KG)));
            } else {
                if (payloadUpdateWaitSteps > 0) {
                    payloadUpdateWaitSteps--;
                } else {
                    // If a fetch is still running, nothing starts. The update stays pending, so a
                    // later update tries again.
                    if (fetchingPayloadThread == null) {
                        fetchingPayloadThread = new Thread(new FetchPayloadRunner());
                        fetchingPayloadThread.start();
                    }
                }
            }
        }
    }
    
    private void updateView3DActive(PresentationStateBuilder stateBuilder, RobotState rs, boolean brakeRelease) {
        // The 3D view is active in IDLE or RUNNING mode, or during brake release whatever the
        // mode.
        stateBuilder.view3DActive(EqualsUtil.equalsOneOf(rs.robotMode, new RobotMode[]{RobotMode.IDLE, RobotMode.RUNNING}) || brakeRelease);
    }
    
    public static class PresentationState {
        private final boolean view3DActive;
        public PresentationState(boolean view3DActive) {            
            this.view3DActive = view3DActive;
        }

        public boolean isView3DActive() {
            return view3DActive;
        }

        @Override
        public String toString() {
            String result = "";
            result += "view3DActive: " + java.lang.Boolean.toString(view3DActive) + ", ";
            
            return result;
        }  
    }
    
    /**
     * Unset fields default to false, so build() without a call gives an inactive 3D view.
     */
    public static class PresentationStateBuilder {
        private boolean view3DActive = false;
        
        public PresentationStateBuilder view3DActive(boolean view3DActive) {
            this.view3DActive = view3DActive;
            return this;
        }
        
        public PresentationState build() {
            return new PresentationState(view3DActive);
        }
    }  
    
    private final class FetchPayloadRunner implements Runnable {
        
        /**
         * Captured when the runner is built on the state-update thread, i.e. when the fetch
         * starts.
         */
        private final int modeChanges = payloadModeChanges;
        
        @Override
        public void run() {
            try {
                activePayload = controllerRPC.getPayloadMass();

                // On a negative result nothing is shown and the wait steps stay at 0, so the next
                // update starts a new fetch at once. An exception skips all of this, and finally
                // still frees the slot.
                if (activePayload >= 0) {
                    updateUI();

                    synchronized (InstallationInitializationPresenter.this) {
                        payloadUpdateWaitSteps = HMC_CALL_WAIT;
                        // Example: if the mode went from IDLE to RUNNING during the call, the
                        // counter no longer matches. The update stays pending and a fresh fetch
                        // runs after four more updates.
                        if (modeChanges == payloadModeChanges) {
                            payloadUpdatePending = false;
                        }
                    }
                }
            } finally {
                fetchingPayloadThread = null;
            }
        }
        
        private void updateUI() {
            // Blocks this thread until the Swing thread has set the payload, so
            // fetchingPayloadThread stays set until the view is updated.
            SwingUtil.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    final double installationPayload = installationLookupService.getTCPSettings().getToolPayload();
                    
                    view.setPayload(new InstallationInitializationView.PayloadViewModel(true, Weight.from(activePayload, Weight.Unit.KG), Weight.from(installationPayload, Weight.Unit.KG)));
                }
            });  
        }
    }
    
}
