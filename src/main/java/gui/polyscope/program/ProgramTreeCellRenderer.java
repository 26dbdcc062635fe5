/*
 * Renders each row of the program tree. It takes the row text from the tree, picks an icon by the
 * node's concrete type (in its defined or undefined form), and picks a bold or plain and an italic
 * or upright font by top-level sort and undefined state. It then sets the foreground, border and
 * enabled state. A SuppressedNode is unwrapped only to choose the icon, so the row shows its inner
 * node's icon, while fonts, colours, border and enabled state follow the wrapper. The fonts and
 * icon pairs are built once in the constructor and reused, because this one component is returned
 * for every row.
 */
package gui.polyscope.program;

import com.ur.monitor.model.ProgramInfo;
import com.ur.resources.ImageResource;
import com.ur.swing.URFontFactory;
import com.ur.util.logging.Log;

import gui.polyscope.DashBoard;
import gui.program.AssignmentNode;
import gui.program.CallSubProgramNode;
import gui.program.CaseNode;
import gui.program.CommentNode;
import gui.program.EventNode;
import gui.program.FolderNode;
import gui.program.ForceNode;
import gui.program.HaltNode;
import gui.program.IfNode;
import gui.program.LoopNode;
import gui.program.MainProgram;
import gui.program.MoveNode;
import gui.program.PalletNode;
import gui.program.PlaceholderNode;
import gui.program.PopupNode;
import gui.program.ProgramNode;
import gui.program.ScriptNode;
import gui.program.SetNode;
import gui.program.StackNode;
import gui.program.SubProgramNode;
import gui.program.SuppressedNode;
import gui.program.SwitchNode;
import gui.program.ThreadNode;
import gui.program.TimerNode;
import gui.program.WaitNode;
import gui.program.WizardNode;
import gui.program.position.PositionNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProgramTreeCellRenderer extends DefaultTreeCellRenderer {


    /**
     * Pure blue foreground for rows whose node reports isExecuting, applied to every node type
     * except MainProgram.
     */
    protected final Color executingNodeFont = new Color(0, 0, 255);
    /**
     * Bold default font, used for defined top-level nodes.
     */
    protected final Font topLevelNodeFont;
    /**
     * Bold italic for undefined top-level nodes; ITALIC (2) plus BOLD (1) gives style 3, the same
     * as OR-ing the two flags because their bits do not overlap.
     */
    protected final Font undefinedNodeFont;
    protected final Font definedLevelNodeFont;
    protected final Font undefinedLevelNodeFont;
    /**
     * Fallback icon pair for node types matched by no branch that are leaves or not
     * tree-expandable; it loads the same images as setIcon.
     */
    protected final TwoStateIcon definedIcon;
    protected final Icon grayIcon;
    protected final TwoStateIcon robotIcon;
    /**
     * Fallback icon pair for unmatched node types shown as non-leaf and tree-expandable; it reuses
     * the robot images of the main program.
     */
    protected final TwoStateIcon definedOpenIcon;
    protected final TwoStateIcon positionIcon;
    protected final TwoStateIcon subProgramIcon;
    protected final TwoStateIcon scriptIcon;
    protected final TwoStateIcon callSubProgramIcon;
    protected final TwoStateIcon eventIcon;
    protected final TwoStateIcon threadIcon;
    protected final TwoStateIcon palletIcon;
    protected final TwoStateIcon stackIcon;
    protected final TwoStateIcon assignmentIcon;
    protected final TwoStateIcon commentIcon;
    protected final TwoStateIcon folderIcon;
    protected final TwoStateIcon forceIcon;
    protected final TwoStateIcon haltIcon;
    protected final TwoStateIcon ifElseIcon;
    protected final TwoStateIcon loopIcon;
    protected final TwoStateIcon moveIcon;
    protected final TwoStateIcon popupIcon;
    protected final TwoStateIcon waitIcon;
    protected final TwoStateIcon setIcon;
    protected final TwoStateIcon switchIcon;
    protected final TwoStateIcon caseIcon;
    protected final TwoStateIcon patternIcon;
    protected final TwoStateIcon timerIcon;

    /**
     * Border the label has right after the superclass constructor runs; it is put back on rows
     * without a script error.
     */
    private final Border defaultBorder;

    /**
     * Red line drawn outside the default border, so error rows keep the same inner padding as
     * normal rows.
     */
    private final CompoundBorder errorBorder;


    /**
     * Load the default tree cell renderer with nice icons.
     */
    @Inject
    public ProgramTreeCellRenderer(final URFontFactory fontFactory) {
        super();
        // Each font is derived from the factory's default font, so all four share its family and
        // size and differ only in style.
        topLevelNodeFont = fontFactory.getDefaultFont().deriveFont(Font.BOLD);
        undefinedNodeFont = fontFactory.getDefaultFont().deriveFont(Font.ITALIC + Font.BOLD);
        definedLevelNodeFont = fontFactory.getDefaultFont();
        undefinedLevelNodeFont = fontFactory.getDefaultFont().deriveFont(Font.ITALIC);
        grayIcon = ImageResource.programnodeGray();
        robotIcon = new TwoStateIcon(ImageResource.programRobot(), ImageResource.programRobotUndefined());
        definedIcon = new TwoStateIcon(ImageResource.programSet(), ImageResource.programSetUndefined());
        positionIcon = new TwoStateIcon(ImageResource.programWaypoint(), ImageResource.programWaypointUndefined());
        assignmentIcon = new TwoStateIcon(ImageResource.programAssignment(), ImageResource.programAssignmentUndefined());
        commentIcon = new TwoStateIcon(ImageResource.programComment(), ImageResource.programCommentUndefined());
        eventIcon = new TwoStateIcon(ImageResource.programEvent(), ImageResource.programEventUndefined());
        folderIcon = new TwoStateIcon(ImageResource.programFolder(), ImageResource.programFolderUndefined());
        forceIcon = new TwoStateIcon(ImageResource.programForce(), ImageResource.programForceUndefined());
        haltIcon = new TwoStateIcon(ImageResource.programHalt(), ImageResource.programHaltUndefined());
        ifElseIcon = new TwoStateIcon(ImageResource.programIfElse(), ImageResource.programIfElseUndefined());
        loopIcon = new TwoStateIcon(ImageResource.programLoop(), ImageResource.programLoopUndefined());
        moveIcon = new TwoStateIcon(ImageResource.programMove(), ImageResource.programMoveUndefined());
        definedOpenIcon = new TwoStateIcon(ImageResource.programRobot(), ImageResource.programRobotUndefined());
        palletIcon = new TwoStateIcon(ImageResource.programPallet(), ImageResource.programPalletUndefined());
        stackIcon = new TwoStateIcon(ImageResource.programSeek(), ImageResource.programSeekUndefined());
        subProgramIcon = new TwoStateIcon(ImageResource.programSubprogram(), ImageResource.programSubprogramUndefined());
        scriptIcon = new TwoStateIcon(ImageResource.programScript(), ImageResource.programScriptUndefined());
        callSubProgramIcon = new TwoStateIcon(ImageResource.programCallsubprogram(), ImageResource.programCallsubprogramUndefined());
        threadIcon = new TwoStateIcon(ImageResource.programThread(), ImageResource.programThreadUndefined());
        setIcon = new TwoStateIcon(ImageResource.programSet(), ImageResource.programSetUndefined());
        popupIcon = new TwoStateIcon(ImageResource.programPopup(), ImageResource.programPopupUndefined());
        waitIcon = new TwoStateIcon(ImageResource.programWait(), ImageResource.programWaitUndefined());
        switchIcon = new TwoStateIcon(ImageResource.programSwitch(), ImageResource.programSwitchUndefined());
        caseIcon = new TwoStateIcon(ImageResource.programCase(), ImageResource.programCaseUndefined());
        patternIcon = new TwoStateIcon(ImageResource.programPattern(), ImageResource.programPatternUndefined());
        timerIcon = new TwoStateIcon(ImageResource.programTimer(), ImageResource.programTimerUndefined());
        // Must be read after super() has set up the label, and before any setBorder call replaces
        // the border.
        defaultBorder = getBorder();
        errorBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.RED), defaultBorder);
    }

    /**
     * Runs only the inherited DefaultTreeCellRenderer logic, skipping this class's icon, font,
     * colour, border and enabled handling.
     */
    public Component callSuperGetTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf,
                                                           final int row, final boolean hasFocus) {
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row,
                                                  final boolean hasFocus) {

        // Row text comes from the tree's convertValueToText, so a custom JTree can control the
        // label text.
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
        ProgramNode programNode = null;
        // A value that is not a ProgramNode fails the cast; the exception is logged with the value
        // and programNode stays null.
        try {
            programNode = (ProgramNode) value;
        } catch (final Exception e) {
            Log.error("Strange jTree object: " + value, e);
        }

        // Sets the inherited hasFocus field that DefaultTreeCellRenderer reads when painting,
        // because this override does not call the superclass method.
        this.hasFocus = hasFocus;
        setText(stringValue);
        // While the dashboard reports PLAYING, every row counts as defined, so undefined icons and
        // italic fonts appear only when the program is not playing; for a suppressed row, this
        // reads the wrapper's state, not the inner node's.
        final boolean isUndefined = (DashBoard.getProgramState() == ProgramInfo.ProgramState.PLAYING) ? false : programNode.isUndefined();

        // The inner node replaces programNode only for the icon chain below and is swapped back
        // afterwards.
        SuppressedNode suppressNode = null;
        if (programNode instanceof SuppressedNode) {
            suppressNode = (SuppressedNode) programNode;
            programNode = suppressNode.getSuppressedNode();
        }

        // The first matching branch wins, so order matters: an IfNode or LoopNode that checks its
        // condition in a separate thread is caught by the earlier event-icon branches, and only
        // the others reach ifElseIcon or loopIcon.
        if (programNode instanceof MainProgram) {
            robotIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof AssignmentNode) {
            assignmentIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof CommentNode) {
            commentIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof FolderNode) {
            folderIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof SetNode) {
            setIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof ForceNode) {
            forceIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof HaltNode) {
            haltIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof PositionNode) {
            positionIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof SwitchNode) {
            switchIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof CaseNode) {
            caseIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof SubProgramNode) {
            subProgramIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof MoveNode) {
            moveIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof WaitNode) {
            waitIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof CallSubProgramNode) {
            callSubProgramIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof ScriptNode) {
            scriptIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof IfNode && ((IfNode) programNode).isCheckConditionInSeperateThread()) {
            eventIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof LoopNode && ((LoopNode) programNode).isCheckConditionInSeperateThread()) {
            eventIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof EventNode) {
            eventIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof ThreadNode) {
            threadIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof IfNode) {
            ifElseIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof LoopNode) {
            loopIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof PalletNode) {
            palletIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof StackNode) {
            stackIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof WizardNode) {
            patternIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof PopupNode) {
            popupIcon.setIcon(isUndefined, this);
        } else if (programNode instanceof TimerNode) {
            timerIcon.setIcon(isUndefined, this);
        } else if (!leaf && programNode.isTreeExpandable()) {
            definedOpenIcon.setIcon(isUndefined, this);
        } else {
            definedIcon.setIcon(isUndefined, this);
        }

        // Restores the wrapper so the colour step sees a SuppressedNode and grays and disables the
        // row.
        if (suppressNode != null) {
            programNode = suppressNode;
        }

        // Font choice is a two-by-two table: top-level rows get bold, or bold italic if undefined;
        // other rows get plain, or italic if undefined.
        if (programNode.isOfSort(ProgramNode.ProgramNodeSort.TOP_LEVEL)) {
            if (isUndefined) {
                setFont(undefinedNodeFont);
            } else {
                setFont(topLevelNodeFont);
            }
        } else {
            if (isUndefined) {
                setFont(undefinedLevelNodeFont);
            } else {
                setFont(definedLevelNodeFont);
            }
        }
        setColorsForNode(tree, row, sel, programNode);

        // Copies the tree's orientation so icon and text swap sides in right-to-left layouts.
        setComponentOrientation(tree.getComponentOrientation());
        // Sets the inherited selected flag, which the superclass paint code reads for the
        // selection background.
        selected = sel;
        return this;

    }

    /**
     * Applies foreground, border and enabled state for one row; each property is set on every
     * call, since values left by the previous row would otherwise carry over.
     */
    private void setColorsForNode(final JTree tree, final int row, final boolean selected, final ProgramNode programNode) {
        final JTree.DropLocation dropLocation = tree.getDropLocation();
        Color fg;

        // A drop location with child index -1 targets the node itself rather than a gap between
        // children, so only the row under that path gets drop colouring.
        if (dropLocation != null && dropLocation.getChildIndex() == -1 && tree.getRowForPath(dropLocation.getPath()) == row) {

            // The look and feel may define no drop colour; the selection text colour then stands
            // in.
            final Color col = UIManager.getColor("Tree.dropCellForeground");

            if (col != null) {
                fg = col;
            } else {
                fg = getTextSelectionColor();
            }
        } else if (selected) {
            fg = getTextSelectionColor();
        } else {
            fg = getTextNonSelectionColor();
        }

        // Grey wins over selection, drop and executing colours for placeholders, suppressed
        // wrappers and comments.
        if (programNode instanceof PlaceholderNode || programNode instanceof SuppressedNode || programNode instanceof CommentNode) {

            setForeground(Color.GRAY);
        } else if (programNode.isExecuting() && !(programNode instanceof MainProgram)) {
            setForeground(executingNodeFont);
        } else {
            setForeground(fg);
        }

        // The error border is chosen from the outer node, so a suppressed row's border follows the
        // wrapper's script error state.
        if (programNode.hasScriptError()) {
            setBorder(errorBorder);
        } else {
            setBorder(defaultBorder);
        }

        // Only suppressed rows are disabled, so the label paints in its disabled look; every other
        // row is re-enabled here.
        if (programNode instanceof SuppressedNode) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }

    /**
     * Pairs the normal image of one node kind with its undefined variant, so callers pass only the
     * undefined flag.
     */
    protected static class TwoStateIcon {
        Icon defined;
        Icon undefined;

        public Icon getDefined() {
            return defined;
        }

        public void setDefined(final Icon defined) {
            this.defined = defined;
        }

        public Icon getUndefined() {
            return undefined;
        }

        public void setUndefined(final Icon undefined) {
            this.undefined = undefined;
        }

        public TwoStateIcon(final Icon defined, final Icon undefined) {
            this.defined = defined;
            this.undefined = undefined;
        }

        /**
         * Installs the undefined image when isUndefined is true and the defined one otherwise,
         * directly on the given renderer label.
         */
        public void setIcon(final boolean isUndefined, final ProgramTreeCellRenderer programTreeCellRenderer) {
            if (isUndefined) {
                programTreeCellRenderer.setIcon(undefined);
            } else {
                programTreeCellRenderer.setIcon(defined);
            }
        }
    }

}
