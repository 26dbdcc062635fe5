/*
 * Declares a factory for program-tree building blocks: thread and subprogram nodes, several kinds
 * of program and installation variables, individual command nodes, Euromap67 nodes, and whole
 * program templates returned as ProgramRootNode instances. Most members create and return a new
 * object. Two methods instead change the type of an existing pattern or stack node and adjust its
 * nodes, and one exposes a NamingService.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.TimerProgramVariable;

import gui.program.euromap67.CorePullersInNode;
import gui.program.euromap67.CorePullersOutNode;
import gui.program.euromap67.EjectorBackNode;
import gui.program.euromap67.EjectorForwardNode;
import gui.program.euromap67.Euromap67Interface;
import gui.program.euromap67.FreeToMouldNode;
import gui.program.euromap67.StartupCheckNode;
import gui.program.euromap67.WaitForItemNode;
import gui.program.position.PositionNode;
import gui.program.position.WaypointNode;

import java.util.List;

public interface EntityFactory {
    ThreadNode createThreadNode();

    SubProgramNode createSubProgramNode();

    /**
     * Variable creators return ProgramVariable or TimerProgramVariable; the overloads further down
     * take an explicit variableName.
     */
    ProgramVariable createVariable();

    ProgramVariable createLoopVariable();

    ProgramVariable createCountVariable();
    
    ProgramVariable createPoseVariable();

    TimerProgramVariable createTimerVariable();

    TimerProgramVariable createTimerVariable(String variableName);

    ProgramVariable createVariable(String variableName);
    
    InstallationVariable createInstallationVariable(String variableName, String variableTypeValue);

    WaypointNode createWaypointNode();

    SetNode createSetNode();

    AssignmentNode createAssignmentNode();

    TimerNode createTimerNode();

    CallSubProgramNode createCallSubProgramNode();

    CommentNode createCommentNode();

    EventNode createEventNode();

    FolderNode createFolderNode();

    ForceNode createForceNode();

    HaltNode createHaltNode();

    IfNode createIfNode();

    /**
     * Else-if and else branches are created as IfNode instances, the same type that createIfNode
     * returns.
     */
    IfNode createElseIfNode();

    IfNode createElseNode();

    /**
     * Unlike most creators, this one takes the ProgramRootNode the new node is built for.
     */
    InitVariablesNode createInitVariablesNode(ProgramRootNode programRootNode);

    MainProgram createMainProgram();

    MoveNode createMoveNode();

    MoveNode createMoveNode(PositionNode position);

    PlaceholderNode createPlaceholderNode();

    PopupNode createPopupNode();

    ProgramRootNode createProgramRootNode();

    ScriptNode createScriptNode();

    StackNode createStackNode();

    SwitchNode createSwitch();

    CaseNode createCase(int i);

    CaseNode createDefaultCase();

    WaitNode createWaitNode();

    LoopNode createLoopNode();

    /**
     * createSuppressedNode wraps a single child, and unpackSuppressedNode returns a list of
     * program nodes from a SuppressedNode.
     */
    SuppressedNode createSuppressedNode(ProgramNode child);

    List<ProgramNode> unpackSuppressedNode(SuppressedNode p);

    DirectionNode createDirectionNode();

    PalletNode createPalletNode();

    PatternNode createPatternNode();

    AnchoredSequenceNode createAnchoredSequenceNode();

    /**
     * Each template method returns a complete ProgramRootNode rather than a single command node.
     */
    ProgramRootNode getEmptyProgramTemplate();

    ProgramRootNode getPickAndPlaceTemplate();
    
    ProgramRootNode getEuromapTemplate();

    StartupCheckNode createStartupCheckNode();

    WaitForItemNode createWaitForItemNode();

    EjectorForwardNode createEjectorForwardNode();

    EjectorBackNode createEjectorBackNode();

    FreeToMouldNode createFreeToMouldNode();

    CorePullersInNode createCorePullersInNode();

    CorePullersOutNode createCorePullersOutNode();

    /**
     * Takes a Class argument and returns the created node typed as Euromap67Interface.
     */
    Euromap67Interface createEuromapNode(Class<?> clazz);

    SpecialSequenceNode createSpecialSequenceNode();

    SpecialSequenceNode createBeforeStartNode();

    SpecialSequenceNode createBeforePointNode();

    SpecialSequenceNode createAfterEndNode();

    CircleMoveNode createCircleMoveNode();

    CircleMoveNode createEmptyCircleMoveNode();

    /**
     * These two return nothing: each sets a type on an existing node and adjusts that node's nodes
     * to match.
     */
    void setDimensionalityAndAdjustNodes(PatternNode patternNode, PatternNode.Type type);

    void setTypeAndAdjustNodes(StackNode node, StackNode.Type type);

    NamingService getNamingService();
}
