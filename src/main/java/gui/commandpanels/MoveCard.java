/*
 * Shows a move node and writes the user's changes back into it. On enter, CommandPanel binds the
 * selected MoveNode and calls updateCard, which sets updating, refills every widget from the node
 * and the installation, then clears it. Each widget has the one listener from editListener, whose
 * Edit picks a setter by the event source; that runs as one undo step and is followed by
 * updateCard, so the card ends showing what the node holds. Speed and acceleration go to the
 * cartesian or joint setters according to the node's current motion type.
 */
package gui.commandpanels;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.tcp.core.TCP;

import gui.installation.RobotInstallationLookupService;
import gui.program.MotionDefiningNode;
import gui.program.MoveNode;
import gui.program.ProgramReadonlyService;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The card of a move: how the robot moves through the waypoints (MoveJ, MoveL or MoveP), the speed
 * and acceleration that its waypoints share, the installation feature they are taught in, the TCP
 * it moves, and the blend radius that the waypoints of a MoveP share.
 */
public class MoveCard extends CommandPanel<MoveNode> {
    /**
     * Component names, each the widget's role joined to the class name, given to the matching
     * widgets with setName.
     */
    public static final String MOTION_TYPE = "motionType." + MoveCard.class.getSimpleName();
    public static final String SPEED = "speed." + MoveCard.class.getSimpleName();
    public static final String ACCELERATION = "acceleration." + MoveCard.class.getSimpleName();
    public static final String FEATURE = "feature." + MoveCard.class.getSimpleName();
    public static final String TCP_SELECTOR = "tcp." + MoveCard.class.getSimpleName();
    public static final String SHARED_BLEND_RADIUS = "sharedBlendRadius." + MoveCard.class.getSimpleName();

    /**
     * Text entry put first in the TCP box; choosing it, or any selection that is not a TCP, makes
     * the move use the active TCP.
     */
    private static final String USE_ACTIVE_TCP = LanguagePack.getText("Use_Active_TCP");

    private final ProgramReferenceService programReferenceService;
    private final RobotInstallationLookupService installationLookupService;
    private final JComboBox<String> motionType = new JComboBox<String>(new String[] {LanguagePack.getText("MoveJ"),
            LanguagePack.getText("MoveL"), LanguagePack.getText("MoveP")});
    private final MotionValueField speed = new MotionValueField(SPEED, "/s");
    private final MotionValueField acceleration = new MotionValueField(ACCELERATION, "/s\u00b2");
    private final JComboBox<GeomFeature> features = new JComboBox<GeomFeature>();
    private final JComboBox<Object> tcps = new JComboBox<Object>();
    /**
     * Shown in the length unit with no per-time suffix, because updateCard always passes true for
     * cartesian.
     */
    private final MotionValueField sharedBlendRadius = new MotionValueField(SHARED_BLEND_RADIUS, "");

    @Inject
    public MoveCard(ProgramReadonlyService programReadonlyService, ProgramReferenceService programReferenceService,
            RobotInstallationLookupService installationLookupService) {
        super(MoveNode.class, programReadonlyService);
        this.programReferenceService = programReferenceService;
        this.installationLookupService = installationLookupService;
        motionType.setName(MOTION_TYPE);
        features.setName(FEATURE);
        tcps.setName(TCP_SELECTOR);
        JPanel content = new JPanel(new GridLayout(6, 2));
        content.add(new JLabel(LanguagePack.getText("Move")));
        content.add(motionType);
        content.add(new JLabel(LanguagePack.getText("Speed")));
        content.add(speed);
        content.add(new JLabel(LanguagePack.getText("Acceleration")));
        content.add(acceleration);
        content.add(new JLabel(LanguagePack.getText("Feature")));
        content.add(features);
        content.add(new JLabel(LanguagePack.getTextResource().toolCenterPoint()));
        content.add(tcps);
        content.add(new JLabel(LanguagePack.getText("Blend_radius")));
        content.add(sharedBlendRadius);
        add(content, BorderLayout.NORTH);

        ActionListener edit = editListener(new Edit() {
            @Override
            public void apply(Object field) {
                // Read before any setter runs, so a speed or acceleration is stored for the motion
                // type the card was showing, matching the unit the field was filled in.
                boolean cartesian = node.isCartesianMotion();
                if (field == motionType) {
                    // Index i of the box is taken as the i-th declared MotionType constant, and
                    // updateCard goes back through ordinal(), so the labels MoveJ, MoveL, MoveP
                    // must stay in the enum's declared order.
                    node.setMotionType(MotionDefiningNode.MotionType.values()[motionType.getSelectedIndex()]);
                } else if (field == speed && cartesian) {
                    node.setCartesianSpeed(speed.value());
                } else if (field == speed) {
                    node.setJointSpeed(speed.value());
                } else if (field == acceleration && cartesian) {
                    node.setCartesianAcceleration(acceleration.value());
                } else if (field == acceleration) {
                    node.setJointAcceleration(acceleration.value());
                } else if (field == features && features.getSelectedItem() != null) {
                    // Reached only with an item selected; with none, as while the box is emptied,
                    // no branch applies and the node's feature stays.
                    node.setFeatureReference(programReferenceService.getGeomFeatureReference((GeomFeature) features.getSelectedItem()));
                } else if (field == tcps && tcps.getSelectedItem() instanceof TCP) {
                    // A real TCP is stored as a reference and the active-TCP flag is cleared.
                    node.setTCPSettings(programReferenceService.getTCPReference((TCP) tcps.getSelectedItem()), false);
                } else if (field == tcps) {
                    // Any other selection, the USE_ACTIVE_TCP text included, drops the reference
                    // and makes the move use the active TCP.
                    node.setTCPSettings(null, true);
                } else if (field == sharedBlendRadius) {
                    node.setSharedProcessMoveBlendRadius(sharedBlendRadius.value());
                }
            }
        });
        // One listener serves all six widgets; apply tells them apart by the identity of the event
        // source.
        motionType.addActionListener(edit);
        speed.addActionListener(edit);
        acceleration.addActionListener(edit);
        features.addActionListener(edit);
        tcps.addActionListener(edit);
        sharedBlendRadius.addActionListener(edit);
    }

    @Override
    protected void updateCard() {
        // Set first so the action events the boxes fire while being emptied and refilled are
        // ignored by editListener; the finally clears it even when a lookup throws.
        updating = true;
        try {
            boolean cartesian = node.isCartesianMotion();
            motionType.setSelectedIndex(node.getMotionType().ordinal());
            speed.show(cartesian ? node.getCartesianSpeed() : node.getJointSpeed(), cartesian);
            acceleration.show(cartesian ? node.getCartesianAcceleration() : node.getJointAcceleration(), cartesian);
            features.removeAllItems();
            // Undefined features are left out, so a move cannot be pointed at one from this card.
            for (GeomFeature each : installationLookupService.getInstallation().getAllGeomFeatures()) {
                if (!each.isUndefined()) {
                    features.addItem(each);
                }
            }
            // If the node's feature is not among those listed, the box does not move to it; a null
            // clears the selection.
            features.setSelectedItem(node.getDereferencedGeomFeature());
            tcps.removeAllItems();
            tcps.addItem(USE_ACTIVE_TCP);
            for (TCP each : installationLookupService.getTCPSettings().getAllTCPs()) {
                tcps.addItem(each);
            }
            // A stored reference is shown as its TCP; without one, the text entry when the move
            // uses the active TCP, otherwise null, which leaves nothing selected.
            tcps.setSelectedItem(node.getTcpReference() != null ? node.getTcpReference().dereference()
                    : node.isUseActiveTCP() ? USE_ACTIVE_TCP : null);
            sharedBlendRadius.show(node.getSharedProcessMoveBlendRadius(), true);
            // The blend radius is shown for every motion type but is editable only for a MoveP.
            sharedBlendRadius.setEnabled(node.getMotionType() == MotionDefiningNode.MotionType.PROCESS_MOVE);
        } finally {
            updating = false;
        }
    }
}
