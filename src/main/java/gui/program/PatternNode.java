/*
 * Defines the item poses of a pallet from its taught waypoint children and turns an item index
 * into a script pose expression. LINE, SQUARE and BOX interpolate between 2, 4 or 8 corners with
 * an item count per axis, while LIST indexes a literal list of its children. The type and the
 * counts decide both the item count and the number of children required, and both decide whether
 * the node is undefined. It writes no motion of its own; PalletNode calls generatePoseScript
 * inside its item loop.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.configuration.ConfigurationSettings;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * The points of a pallet: a line, a square or a box laid out by its corner positions and item
 * counts, or a list of positions. Its positions are taught, not moved to.
 */
public class PatternNode extends MotionDefiningNode {
    private static final long serialVersionUID = 1L;

    public enum Type {
        /**
         * Required number of corner children; LIST has no fixed number, so MAX_VALUE serves as its
         * limit in getMaxChildCount.
         */
        LINE(2), SQUARE(4), BOX(8), LIST(Integer.MAX_VALUE);

        private final int corners;

        Type(int corners) {
            this.corners = corners;
        }

        public int getCorners() {
            return corners;
        }
    }

    private Type type = Type.LINE;
    /**
     * Item counts along x, y and z; LINE uses the first, SQUARE the first two and BOX all three.
     */
    private int[] counts = {2, 2, 2};

    @Inject
    PatternNode(ProgramReferenceService programReferenceService, ConfigurationSettings settings) {
        super(programReferenceService, settings);
        nodeTypeName = LanguagePack.getText("Pattern");
    }

    @ProgramNodeChange
    public void setPatternType(Type type) {
        this.type = type;
        textHasChanged();
    }

    public int getCount(int dimension) {
        return counts[dimension];
    }

    @ProgramNodeChange
    public void setCount(int dimension, int count) {
        // Writes into a fresh copy, so any other holder of the previous array keeps its values;
        // dimension must be 0, 1 or 2.
        counts = counts.clone();
        counts[dimension] = count;
        textHasChanged();
    }

    public int getMaxChildCount() {
        return type.getCorners();
    }

    public int getItemCount() {
        switch (type) {
        case LINE:
            return counts[0];
        case SQUARE:
            return counts[0] * counts[1];
        case BOX:
            return counts[0] * counts[1] * counts[2];
        default:
            // For LIST, each child is one item.
            return getChildCount();
        }
    }

    @Override
    public boolean isUndefined() {
        // For example, a SQUARE with three children, or a LINE with a count of 0, is undefined.
        return (type != Type.LIST && getChildCount() != type.getCorners()) || getItemCount() < 1 || super.isUndefined();
    }

    /**
     * The positions only feed the pallet's poses; the pattern itself moves nothing.
     */
    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        return writer;
    }

    private String corner(int i) {
        // Children must be WaypointNodes; any other child throws ClassCastException.
        return ((WaypointNode) getChildAt(i)).generatePoseScriptCode();
    }

    private static String fraction(String index, int count) {
        // Script expression for index / (count - 1) as a decimal, so index 0 maps to the first
        // corner and count - 1 to the second. For example, count 5 gives (i)/4.0, and count 1
        // divides by 1 to avoid division by zero.
        return "(" + index + ")/" + Math.max(count - 1, 1) + ".0";
    }

    private String plane(int first, String ix, String iy) {
        String fx = fraction(ix, counts[0]);
        // Bilinear interpolation: corners first and first+1 along x, then corners first+3 and
        // first+2 (the opposite edge, in reverse order) along x, then between those two results
        // along y.
        return "interpolate_pose(interpolate_pose(" + corner(first) + ", " + corner(first + 1) + ", " + fx + "), interpolate_pose("
                + corner(first + 3) + ", " + corner(first + 2) + ", " + fx + "), " + fraction(iy, counts[1]) + ")";
    }

    /**
     * The script expression of the pose of the item whose number (from 0) the given script
     * variable holds.
     */
    public String generatePoseScript(String index) {
        // For example, counts of 3 by 2 and item 4 give ix = 4 % 3 = 1 and iy = floor(4 / 3) % 2 =
        // 1.
        String ix = index + " % " + counts[0];
        String iy = "floor(" + index + " / " + counts[0] + ") % " + counts[1];
        switch (type) {
        case LINE:
            return "interpolate_pose(" + corner(0) + ", " + corner(1) + ", " + fraction(index, counts[0]) + ")";
        case SQUARE:
            return plane(0, ix, iy);
        case BOX:
            // The layer is the index divided by the number of items per layer; children 0 to 3
            // span the first plane and children 4 to 7 the second.
            String iz = "floor(" + index + " / " + (counts[0] * counts[1]) + ")";
            return "interpolate_pose(" + plane(0, ix, iy) + ", " + plane(4, ix, iy) + ", " + fraction(iz, counts[2]) + ")";
        default:
            StringBuilder list = new StringBuilder("[");
            for (int i = 0; i < getChildCount(); i++) {
                list.append(i > 0 ? ", " : "").append(corner(i));
            }
            // Builds [p0, p1, ...][index], a list literal indexed by the script variable.
            return list.append("][").append(index).append("]").toString();
        }
    }

    @Override
    public PatternNode clone() {
        PatternNode copy = (PatternNode) super.clone();
        // The counts array gets its own copy, so changing the clone's counts leaves this node
        // unchanged.
        copy.counts = counts.clone();
        return copy;
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + LanguagePack.getText(type.name());
    }
}
