/*
 * Builds program nodes, variables and ready-made programs, some with new and some through injected
 * providers. Names come from one shared NamingService so new names do not clash with registered
 * ones. Container nodes get a PlaceholderNode child through withPlaceholder. Direction,
 * circle-move, pallet, pattern and stack nodes are filled with named waypoints and sequences.
 * Templates start from createProgramRootNode and add to its main program. The two adjust methods
 * bring an existing pattern or stack node's children in line with a chosen type.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.TimerProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.program.euromap67.CorePullersInNode;
import gui.program.euromap67.CorePullersOutNode;
import gui.program.euromap67.EjectorBackNode;
import gui.program.euromap67.EjectorForwardNode;
import gui.program.euromap67.Euromap67Interface;
import gui.program.euromap67.FreeToMouldNode;
import gui.program.euromap67.StartupCheckNode;
import gui.program.euromap67.WaitForItemNode;
import gui.program.position.LegacyWaypointNode;
import gui.program.position.MeasuredWaypointNode;
import gui.program.position.PositionNode;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Makes program nodes, variables and program templates. Waypoints are measured waypoints on the G5
 * generation and legacy waypoints on G3 (the polyscope.generation property). New containers hold
 * a placeholder until the user puts nodes in them.
 */
@Singleton
public class EntityFactoryImpl implements EntityFactory {
    /**
     * Read once when the class loads. A missing property counts as g3 and case is ignored, so any
     * other value selects measured waypoints.
     */
    private static final boolean isG3 = System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g3");

    private final NamingService namingService;
    /**
     * Node types that need injected services come from these providers; the other node types are
     * built with new.
     */
    private final Provider<ProgramRootNode> programRootNodes;
    private final Provider<SubProgramNode> subProgramNodes;
    private final Provider<SetNode> setNodes;
    private final Provider<TimerNode> timerNodes;
    private final Provider<MoveNode> moveNodes;
    private final Provider<DirectionNode> directionNodes;
    private final Provider<PatternNode> patternNodes;
    private final Provider<CallSubProgramNode> callSubProgramNodes;
    private final Provider<LegacyWaypointNode> legacyWaypointNodes;
    private final Provider<MeasuredWaypointNode> measuredWaypointNodes;

    @Inject
    public EntityFactoryImpl(NamingService namingService, Provider<ProgramRootNode> programRootNodes,
            Provider<SubProgramNode> subProgramNodes, Provider<SetNode> setNodes, Provider<TimerNode> timerNodes,
            Provider<MoveNode> moveNodes, Provider<DirectionNode> directionNodes, Provider<PatternNode> patternNodes,
            Provider<CallSubProgramNode> callSubProgramNodes, Provider<LegacyWaypointNode> legacyWaypointNodes,
            Provider<MeasuredWaypointNode> measuredWaypointNodes) {
        this.namingService = namingService;
        this.programRootNodes = programRootNodes;
        this.subProgramNodes = subProgramNodes;
        this.setNodes = setNodes;
        this.timerNodes = timerNodes;
        this.moveNodes = moveNodes;
        this.directionNodes = directionNodes;
        this.patternNodes = patternNodes;
        this.callSubProgramNodes = callSubProgramNodes;
        this.legacyWaypointNodes = legacyWaypointNodes;
        this.measuredWaypointNodes = measuredWaypointNodes;
    }

    /**
     * Adds one placeholder child and returns the same node, so factory methods can return the call
     * directly.
     */
    private static <T extends ProgramNode> T withPlaceholder(T node) {
        node.add(new PlaceholderNode());
        return node;
    }

    /**
     * The waypoint subtype follows createWaypointNode, so the generation switch applies here too.
     * The name base varies by caller; pattern corners use Corner, circle moves use the via and end
     * point names.
     */
    private WaypointNode createNamedWaypoint(String name) {
        WaypointNode node = createWaypointNode();
        node.setName(namingService.makeUniqueName(WaypointNode.class, name));
        // Held at once, so the next waypoint of a template gets the next name.
        namingService.registerNamedEntity(node);
        return node;
    }

    // ---- variables

    @Override
    public ProgramVariable createVariable() {
        // Each no-argument variable method asks for a unique name from a fixed base (var, Loop,
        // count, pose, timer) under the Variable class. Unlike createNamedWaypoint, it registers
        // nothing itself.
        return createVariable(namingService.makeUniqueName(Variable.class, "var"));
    }

    @Override
    public ProgramVariable createLoopVariable() {
        return createVariable(namingService.makeUniqueName(Variable.class, "Loop"));
    }

    @Override
    public ProgramVariable createCountVariable() {
        return createVariable(namingService.makeUniqueName(Variable.class, "count"));
    }

    @Override
    public ProgramVariable createPoseVariable() {
        return createVariable(namingService.makeUniqueName(Variable.class, "pose"));
    }

    @Override
    public TimerProgramVariable createTimerVariable() {
        return createTimerVariable(namingService.makeUniqueName(Variable.class, "timer"));
    }

    @Override
    public TimerProgramVariable createTimerVariable(String variableName) {
        // The named overloads use the name exactly as given, with no uniqueness check here.
        return new TimerProgramVariable(variableName);
    }

    @Override
    public ProgramVariable createVariable(String variableName) {
        return new ProgramVariable(variableName);
    }

    @Override
    public InstallationVariable createInstallationVariable(String variableName, String variableTypeValue) {
        return new InstallationVariable(variableName, variableTypeValue);
    }

    // ---- nodes

    @Override
    public ThreadNode createThreadNode() {
        // Thread, event, folder, force, if and case nodes need no injected service, so they are
        // built with new and given a placeholder.
        return withPlaceholder(new ThreadNode());
    }

    @Override
    public SubProgramNode createSubProgramNode() {
        // The name the injected node starts with serves as the base. It is made unique before the
        // placeholder is added.
        SubProgramNode node = subProgramNodes.get();
        node.setName(namingService.makeUniqueName(SubProgramNode.class, node.getName()));
        return withPlaceholder(node);
    }

    @Override
    public WaypointNode createWaypointNode() {
        // Both providers give a WaypointNode subtype; which one depends only on isG3.
        return isG3 ? legacyWaypointNodes.get() : measuredWaypointNodes.get();
    }

    @Override
    public SetNode createSetNode() {
        return setNodes.get();
    }

    @Override
    public AssignmentNode createAssignmentNode() {
        return new AssignmentNode();
    }

    @Override
    public TimerNode createTimerNode() {
        return timerNodes.get();
    }

    @Override
    public CallSubProgramNode createCallSubProgramNode() {
        return callSubProgramNodes.get();
    }

    @Override
    public CommentNode createCommentNode() {
        return new CommentNode();
    }

    @Override
    public EventNode createEventNode() {
        return withPlaceholder(new EventNode());
    }

    @Override
    public FolderNode createFolderNode() {
        return withPlaceholder(new FolderNode());
    }

    @Override
    public ForceNode createForceNode() {
        return withPlaceholder(new ForceNode());
    }

    @Override
    public HaltNode createHaltNode() {
        return new HaltNode();
    }

    @Override
    public IfNode createIfNode() {
        return withPlaceholder(new IfNode(IfNode.Kind.IF));
    }

    @Override
    public IfNode createElseIfNode() {
        return withPlaceholder(new IfNode(IfNode.Kind.ELSE_IF));
    }

    @Override
    public IfNode createElseNode() {
        return withPlaceholder(new IfNode(IfNode.Kind.ELSE));
    }

    @Override
    public InitVariablesNode createInitVariablesNode(ProgramRootNode programRootNode) {
        return new InitVariablesNode(programRootNode);
    }

    @Override
    public MainProgram createMainProgram() {
        return new MainProgram();
    }

    @Override
    public MoveNode createMoveNode() {
        return moveNodes.get();
    }

    @Override
    public MoveNode createMoveNode(PositionNode position) {
        // The position becomes the move's first child. The templates attach their first waypoint
        // to each move this way.
        MoveNode node = createMoveNode();
        node.add(position);
        return node;
    }

    @Override
    public PlaceholderNode createPlaceholderNode() {
        return new PlaceholderNode();
    }

    @Override
    public PopupNode createPopupNode() {
        return new PopupNode();
    }

    @Override
    public ProgramRootNode createProgramRootNode() {
        return programRootNodes.get();
    }

    @Override
    public ScriptNode createScriptNode() {
        return new ScriptNode();
    }

    @Override
    public StackNode createStackNode() {
        StackNode node = new StackNode();
        // Goes through setTypeAndAdjustNodes, so a new stack node already starts with a start
        // waypoint and ends with an anchored sequence.
        setTypeAndAdjustNodes(node, StackNode.Type.STACKING);
        return node;
    }

    @Override
    public SwitchNode createSwitch() {
        SwitchNode node = new SwitchNode();
        // A new switch starts with one case of value 1 and no default case.
        node.add(createCase(1));
        return node;
    }

    @Override
    public CaseNode createCase(int i) {
        // Each case gets a placeholder. The default case below uses value 0, which its label never
        // shows.
        return withPlaceholder(new CaseNode(i, false));
    }

    @Override
    public CaseNode createDefaultCase() {
        return withPlaceholder(new CaseNode(0, true));
    }

    @Override
    public WaitNode createWaitNode() {
        return new WaitNode();
    }

    @Override
    public LoopNode createLoopNode() {
        // Each loop node gets its own new variable named from the Loop base.
        return withPlaceholder(new LoopNode(createLoopVariable()));
    }

    @Override
    public SuppressedNode createSuppressedNode(ProgramNode child) {
        return new SuppressedNode(child);
    }

    @Override
    public List<ProgramNode> unpackSuppressedNode(SuppressedNode p) {
        // Unwraps to a one-element list holding the node the SuppressedNode wraps.
        List<ProgramNode> result = new ArrayList<ProgramNode>();
        result.add(p.getSuppressedNode());
        return result;
    }

    @Override
    public DirectionNode createDirectionNode() {
        DirectionNode node = directionNodes.get();
        // The interpolation variable's name base comes from the command-name resource. The two
        // default-named waypoints that follow are registered one at a time, so each gets a
        // different name.
        node.setVariable(createVariable(namingService.makeUniqueName(Variable.class,
                LanguagePack.getCommandNamesResource().varInterpolate())));
        node.add(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        node.add(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        return node;
    }

    @Override
    public PalletNode createPalletNode() {
        PalletNode node = new PalletNode();
        // The pattern comes first and the anchored sequence second. The pattern is a LINE pattern
        // whose corner waypoints are already added.
        node.add(createPatternNode());
        node.add(createAnchoredSequenceNode());
        return node;
    }

    @Override
    public PatternNode createPatternNode() {
        PatternNode node = patternNodes.get();
        setDimensionalityAndAdjustNodes(node, PatternNode.Type.LINE);
        return node;
    }

    @Override
    public AnchoredSequenceNode createAnchoredSequenceNode() {
        return withPlaceholder(new AnchoredSequenceNode());
    }

    @Override
    public StartupCheckNode createStartupCheckNode() {
        return new StartupCheckNode();
    }

    @Override
    public WaitForItemNode createWaitForItemNode() {
        return new WaitForItemNode();
    }

    @Override
    public EjectorForwardNode createEjectorForwardNode() {
        return new EjectorForwardNode();
    }

    @Override
    public EjectorBackNode createEjectorBackNode() {
        return new EjectorBackNode();
    }

    @Override
    public FreeToMouldNode createFreeToMouldNode() {
        return new FreeToMouldNode();
    }

    @Override
    public CorePullersInNode createCorePullersInNode() {
        return new CorePullersInNode();
    }

    @Override
    public CorePullersOutNode createCorePullersOutNode() {
        return new CorePullersOutNode();
    }

    @Override
    public Euromap67Interface createEuromapNode(Class<?> clazz) {
        try {
            // Reflection needs an accessible no-argument constructor; either failure becomes an
            // IllegalArgumentException. A class that instantiates but is not a Euromap67Interface
            // throws ClassCastException at the cast instead.
            return (Euromap67Interface) clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Not a Euromap67 node: " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Not a Euromap67 node: " + clazz, e);
        }
    }

    @Override
    public SpecialSequenceNode createSpecialSequenceNode() {
        // The four special-sequence factories differ only in the sequence type, and each gets a
        // placeholder.
        return withPlaceholder(new SpecialSequenceNode(SpecialSequenceNode.SpecialSequenceType.SEQUENCE));
    }

    @Override
    public SpecialSequenceNode createBeforeStartNode() {
        return withPlaceholder(new SpecialSequenceNode(SpecialSequenceNode.SpecialSequenceType.BEFORE_START));
    }

    @Override
    public SpecialSequenceNode createBeforePointNode() {
        return withPlaceholder(new SpecialSequenceNode(SpecialSequenceNode.SpecialSequenceType.BEFORE_POINT));
    }

    @Override
    public SpecialSequenceNode createAfterEndNode() {
        return withPlaceholder(new SpecialSequenceNode(SpecialSequenceNode.SpecialSequenceType.AFTER_END));
    }

    @Override
    public CircleMoveNode createCircleMoveNode() {
        CircleMoveNode node = createEmptyCircleMoveNode();
        // The via point is added before the end point, matching the child order CircleMoveNode
        // uses.
        node.add(createNamedWaypoint(LanguagePack.getCommandNamesResource().viaPointVariableName()));
        node.add(createNamedWaypoint(LanguagePack.getCommandNamesResource().endPointVariableName()));
        return node;
    }

    @Override
    public CircleMoveNode createEmptyCircleMoveNode() {
        // Has no children, so it reports undefined until exactly two are added.
        return new CircleMoveNode();
    }

    // ---- templates

    @Override
    public ProgramRootNode getEmptyProgramTemplate() {
        ProgramRootNode root = createProgramRootNode();
        // Gives the main program one placeholder, so even an empty program's main body is not
        // childless.
        root.getMainProgram().add(createPlaceholderNode());
        return root;
    }

    /**
     * Move to a start point, then down to pick, back up, over to the place point and down to
     * place; the actions at pick and place are left for the user to choose.
     */
    @Override
    public ProgramRootNode getPickAndPlaceTemplate() {
        ProgramRootNode root = createProgramRootNode();
        MainProgram main = root.getMainProgram();
        // The start move holds a single waypoint and keeps the motion type a new MoveNode has.
        main.add(createMoveNode(createNamedWaypoint(WaypointNode.DEFAULT_NAME)));
        MoveNode pick = createMoveNode(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        // The pick move is linear and holds, in order, a waypoint, an unconfigured SetNode and a
        // second waypoint.
        pick.setMotionType(MotionDefiningNode.MotionType.LINEAR_MOVE);
        pick.add(createSetNode());
        pick.add(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        main.add(pick);
        // The place move repeats the pick layout with its own three new children.
        MoveNode place = createMoveNode(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        place.setMotionType(MotionDefiningNode.MotionType.LINEAR_MOVE);
        place.add(createSetNode());
        place.add(createNamedWaypoint(WaypointNode.DEFAULT_NAME));
        main.add(place);
        return root;
    }

    /**
     * Checks the moulding machine before start, then takes each item out of the mould.
     */
    @Override
    public ProgramRootNode getEuromapTemplate() {
        ProgramRootNode root = createProgramRootNode();
        // Built with new rather than createBeforeStartNode, so it holds only the startup check and
        // no placeholder.
        SpecialSequenceNode beforeStart = new SpecialSequenceNode(SpecialSequenceNode.SpecialSequenceType.BEFORE_START);
        beforeStart.add(createStartupCheckNode());
        // Index 0 makes it the root's first child.
        root.insert(beforeStart, 0);
        MainProgram main = root.getMainProgram();
        // Main order: wait for an item, move, ejector forward, ejector back, move again, then the
        // free-to-mould node.
        main.add(createWaitForItemNode());
        main.add(createMoveNode(createNamedWaypoint(WaypointNode.DEFAULT_NAME)));
        main.add(createEjectorForwardNode());
        main.add(createEjectorBackNode());
        main.add(createMoveNode(createNamedWaypoint(WaypointNode.DEFAULT_NAME)));
        main.add(createFreeToMouldNode());
        return root;
    }

    // ---- adjusting

    @Override
    public void setDimensionalityAndAdjustNodes(PatternNode patternNode, PatternNode.Type type) {
        // The type is set first. For LIST the children are left exactly as they are, whatever
        // their count.
        patternNode.setPatternType(type);
        if (type == PatternNode.Type.LIST) {
            return;
        }
        // Adds Corner waypoints or removes children until the count equals type.getCorners(). For
        // example, a node with 4 children set to a 2-corner type loses its last two children.
        while (patternNode.getChildCount() < type.getCorners()) {
            patternNode.add(createNamedWaypoint("Corner"));
        }
        while (patternNode.getChildCount() > type.getCorners()) {
            // Always removes the last child, so surplus children go from the end, whatever their
            // type.
            patternNode.remove(patternNode.getChildCount() - 1);
        }
    }

    @Override
    public void setTypeAndAdjustNodes(StackNode node, StackNode.Type type) {
        node.setType(type);
        // If the first child is not a waypoint, a new start waypoint is inserted before it rather
        // than replacing it.
        if (node.getChildCount() == 0 || !(node.getChildAt(0) instanceof WaypointNode)) {
            node.insert(createNamedWaypoint(LanguagePack.getText("StartPos")), 0);
        }
        boolean hasSequence = false;
        // Checks every child. One anchored sequence anywhere is enough; a new one is added at the
        // end only when none exists.
        for (int i = 0; i < node.getChildCount(); i++) {
            hasSequence |= node.getChildAt(i) instanceof AnchoredSequenceNode;
        }
        if (!hasSequence) {
            node.add(createAnchoredSequenceNode());
        }
    }

    @Override
    public NamingService getNamingService() {
        return namingService;
    }
}
