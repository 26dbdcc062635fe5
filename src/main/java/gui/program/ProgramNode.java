package gui.program;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.reference.ReferenceOwner;
import com.ur.view.scripting.ControllerInterfaceProgramNode;
import com.ur.view.scripting.ScriptWriter;

import gui.commandpanels.CommandPanel;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.position.PositionNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The base of every node in a program tree. It knows its place in the execution flow (which nodes
 * run after and before it), writes its script, and keeps its id, label, selection, execution and
 * script error state.
 */
@SuppressWarnings("serial")
public abstract class ProgramNode extends DefaultMutableTreeNode
        implements ScriptGenerator, ControllerInterfaceProgramNode, ReferenceOwner, Cloneable {

    public enum ProgramNodeSort {
        TOP_LEVEL
    }

    protected String nodeTypeName = "";
    private final ProgramNodeType nodeType;
    private int id = -1;
    private boolean generateProgramLabel = false;
    private transient boolean executing = false;
    private transient ScriptError scriptError;
    private transient ProgramRootNode programRoot;
    private transient Set<ProgramNode> nextExecutionNodes;
    private transient Set<ProgramNode> prevExecutionNodes;
    private boolean unregisterProgramReferencesOnDelete = true;

    protected ProgramNode() {
        this(new ProgramNodeTypeImpl(false, false));
    }

    protected ProgramNode(ProgramNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public ProgramNodeType getNodeType() {
        return nodeType;
    }

    public String getNodeTypeName() {
        return nodeTypeName;
    }

    public boolean isOfSort(ProgramNodeSort sort) {
        return sort == ProgramNodeSort.TOP_LEVEL && this instanceof TopLevelNode;
    }

    public boolean isTreeExpandable() {
        return nodeType.isTreeExpandable();
    }

    /**
     * A node with no card of its own returns null.
     */
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Top-level nodes hold the flag; a node below them writes labels when its top-level node does.
     */
    @Override
    public boolean getGenerateProgramLabel() {
        TreeNode parent = getParent();
        if (parent instanceof ProgramNode && !(parent instanceof ProgramRootNode)) {
            return ((ProgramNode) parent).getGenerateProgramLabel();
        }
        return generateProgramLabel;
    }

    public void setGenerateProgramLabel(boolean generateProgramLabel) {
        this.generateProgramLabel = generateProgramLabel;
    }

    public static String indent(int level) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < level; i++) {
            s.append("  ");
        }
        return s.toString();
    }

    // ---- tree and program root

    public ProgramRootNode getProgramRootNode() {
        TreeNode top = this;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        if (top instanceof ProgramRootNode) {
            return (ProgramRootNode) top;
        }
        return programRoot;
    }

    /**
     * Records the root on the given node and every node below it.
     */
    protected void setProgramRoot(ProgramRootNode root, ProgramNode node) {
        Enumeration<?> e = node.preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (each instanceof ProgramNode) {
                ((ProgramNode) each).programRoot = root;
            }
        }
    }

    /**
     * The program this node belongs to.
     */
    public ProgramRootNode getProgramRoot() {
        return getProgramRootNode();
    }

    public ProgramTreeModel getProgramTreeModel() {
        ProgramRootNode root = getProgramRootNode();
        return root == null || root == this ? null : root.getProgramTreeModel();
    }

    public void textHasChanged() {
        ProgramTreeModel model = getProgramTreeModel();
        if (model != null) {
            model.nodeChanged(this);
        }
    }

    public Object getNearestAncestorOfClass(Class<?> type) {
        TreeNode n = getParent();
        while (n != null && !type.isInstance(n)) {
            n = n.getParent();
        }
        return n;
    }

    /**
     * The motion defining node this node belongs to: itself or its nearest ancestor.
     */
    public MotionDefiningNode getMotionDefiningNode() {
        if (this instanceof MotionDefiningNode) {
            return (MotionDefiningNode) this;
        }
        return (MotionDefiningNode) getNearestAncestorOfClass(MotionDefiningNode.class);
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        super.insert(newChild, childIndex);
        invalidateExecutionFlowGraph();
    }

    @Override
    public void remove(int childIndex) {
        invalidateExecutionFlowGraph();
        super.remove(childIndex);
    }

    // ---- selection and execution state

    public void setSelected() {
        ProgramRootNode root = getProgramRootNode();
        if (root != null) {
            root.setSelected(this);
        }
    }

    public boolean isExecuting() {
        return executing;
    }

    public void setIsExecuting(boolean executing) {
        this.executing = executing;
    }

    public boolean isUndefined() {
        if (children != null) {
            for (Object each : children) {
                if (each instanceof ProgramNode && ((ProgramNode) each).isUndefined()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDefined() {
        return !isUndefined();
    }

    // ---- execution flow graph

    /**
     * The nodes that run right after this one: the first child of a node with children, else what
     * the parent runs after this child.
     */
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        if (getChildCount() > 0) {
            result.add((ProgramNode) getChildAt(0));
            return result;
        }
        TreeNode parent = getParent();
        if (parent instanceof ProgramNode) {
            result.addAll(((ProgramNode) parent).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    /**
     * What runs after the given child: its next sibling, or what runs after this node.
     */
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child) {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        int index = getIndex(child);
        if (index >= 0 && index + 1 < getChildCount()) {
            result.add((ProgramNode) getChildAt(index + 1));
            return result;
        }
        TreeNode parent = getParent();
        if (parent instanceof ProgramNode) {
            result.addAll(((ProgramNode) parent).computeNodeToExecuteAfterCompletingThisChild(this));
        }
        return result;
    }

    public void clearExecutionFlowGraph() {
        nextExecutionNodes = null;
        prevExecutionNodes = null;
    }

    /**
     * Computes the nodes after this one and enters this node as their predecessor.
     */
    public void setExecutionFlowGraph() {
        nextExecutionNodes = computeNextExecutionNodes();
        if (prevExecutionNodes == null) {
            prevExecutionNodes = new LinkedHashSet<ProgramNode>();
        }
        for (ProgramNode each : nextExecutionNodes) {
            if (each.prevExecutionNodes == null) {
                each.prevExecutionNodes = new LinkedHashSet<ProgramNode>();
            }
            each.prevExecutionNodes.add(this);
        }
    }

    public Set<ProgramNode> getNextExecutionProgramNodes() {
        if (nextExecutionNodes == null) {
            nextExecutionNodes = computeNextExecutionNodes();
        }
        return Collections.unmodifiableSet(nextExecutionNodes);
    }

    public Set<ProgramNode> getPrevExecutionProgramNodes() {
        if (prevExecutionNodes == null) {
            // Filled while the tree is scanned in order, so a node whose successors depend on this
            // node's predecessors (the end of a sub-program) sees those found before it.
            prevExecutionNodes = new LinkedHashSet<ProgramNode>();
            TreeNode top = getProgramRootNode() != null ? getProgramRootNode() : getRoot();
            Enumeration<?> e = ((DefaultMutableTreeNode) top).preorderEnumeration();
            while (e.hasMoreElements()) {
                Object each = e.nextElement();
                if (each instanceof ProgramNode && ((ProgramNode) each).getNextExecutionProgramNodes().contains(this)) {
                    prevExecutionNodes.add((ProgramNode) each);
                }
            }
        }
        return Collections.unmodifiableSet(prevExecutionNodes);
    }

    private void invalidateExecutionFlowGraph() {
        Enumeration<?> e = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (each instanceof ProgramNode) {
                ((ProgramNode) each).clearExecutionFlowGraph();
            }
        }
    }

    /**
     * Drops the flow graph of the whole tree and asks the program for a motion data update.
     */
    public void updateExecutionFlowGraph() {
        invalidateExecutionFlowGraph();
        ProgramRootNode root = getProgramRootNode();
        if (root != null) {
            root.update();
        }
    }

    public Set<PositionNode> getThisOrNextPositionNodes() {
        Set<PositionNode> result = new LinkedHashSet<PositionNode>();
        collectPositionNodes(this, true, result, new HashSet<ProgramNode>());
        return result;
    }

    public Set<PositionNode> getNextPositionNodes() {
        Set<PositionNode> result = new LinkedHashSet<PositionNode>();
        Set<ProgramNode> visited = new HashSet<ProgramNode>();
        visited.add(this);
        for (ProgramNode each : getNextExecutionProgramNodes()) {
            collectPositionNodes(each, true, result, visited);
        }
        return result;
    }

    public Set<PositionNode> getPreviousPositionNodes() {
        Set<PositionNode> result = new LinkedHashSet<PositionNode>();
        Set<ProgramNode> visited = new HashSet<ProgramNode>();
        visited.add(this);
        for (ProgramNode each : getPrevExecutionProgramNodes()) {
            collectPositionNodes(each, false, result, visited);
        }
        return result;
    }

    private static void collectPositionNodes(ProgramNode node, boolean forward, Set<PositionNode> result, Set<ProgramNode> visited) {
        if (!visited.add(node)) {
            return;
        }
        if (node instanceof PositionNode) {
            result.add((PositionNode) node);
            return;
        }
        for (ProgramNode each : forward ? node.getNextExecutionProgramNodes() : node.getPrevExecutionProgramNodes()) {
            collectPositionNodes(each, forward, result, visited);
        }
    }

    // ---- script

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        generateLabeledChildren(writer);
        scriptEnd(writer);
        return writer;
    }

    /**
     * Writes this node's program label, then the script of its children.
     */
    protected void generateLabeledChildren(ScriptWriter writer) {
        writer.writeProgramLabel(this);
        writer.writeChildren(children);
    }

    @Override
    public void scriptBegin(ScriptWriter writer) {
        ProgramRootNode root = getProgramRootNode();
        if (root != null) {
            root.getScriptGeneratorLookup().markBeginScript(this, writer);
        }
    }

    @Override
    public void scriptEnd(ScriptWriter writer) {
        ProgramRootNode root = getProgramRootNode();
        if (root != null) {
            root.getScriptGeneratorLookup().markEndScript(this, writer);
        }
    }

    @Override
    public void setScriptError(ScriptWriter.ScriptPosition scriptPosition) {
        scriptError = new ScriptError(nodeTypeName, toString());
        textHasChanged();
    }

    @Override
    public ScriptError getScriptError() {
        if (scriptError == null) {
            scriptError = new ScriptError();
        }
        return scriptError;
    }

    @Override
    public boolean hasScriptError() {
        return getScriptError().hasError();
    }

    /**
     * Clears the error of this node and of every node below it.
     */
    @Override
    public void clearScriptError() {
        Enumeration<?> e = preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (each instanceof ProgramNode) {
                ((ProgramNode) each).getScriptError().clear();
            }
        }
    }

    // ---- references and program entities

    /**
     * Adds the entities (variables, references) this node itself holds.
     */
    protected void getInternalProgramEntities(Collection<Object> entities) {
    }

    /**
     * Replaces the original entity by the substitute in this node; true when it held it.
     */
    protected boolean doSubstituteReference(Object original, Object substitute) {
        return false;
    }

    /**
     * Replaces the original by the substitute in this node and every node below it.
     */
    public boolean substituteReference(Object original, Object substitute) {
        boolean result = false;
        Enumeration<?> e = preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (each instanceof ProgramNode) {
                result |= ((ProgramNode) each).doSubstituteReference(original, substitute);
            }
        }
        if (result) {
            textHasChanged();
        }
        return result;
    }

    @Override
    public Collection<Object> getReferenceEntities(Collection<Object> collection) {
        List<Object> entities = new ArrayList<Object>();
        getInternalProgramEntities(entities);
        for (Object each : entities) {
            if (each != null) {
                collection.add(each);
            }
        }
        return collection;
    }

    /**
     * A referenced entity changed or was renamed: the node's text shows it anew.
     */
    @Override
    public void referencesChanged() {
        textHasChanged();
    }

    public boolean getUnregisterProgramReferencesOnDelete() {
        return unregisterProgramReferencesOnDelete;
    }

    /**
     * Adds the named entities of this subtree (named nodes and the named entities they hold).
     */
    public NamedEntityCollection getProgramEntitiesInSubtree(NamedEntityCollection collection) {
        List<NamedEntity> found = new ArrayList<NamedEntity>();
        Enumeration<?> e = preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (each instanceof NamedEntity) {
                found.add((NamedEntity) each);
            }
            if (each instanceof ProgramNode) {
                List<Object> entities = new ArrayList<Object>();
                ((ProgramNode) each).getInternalProgramEntities(entities);
                for (Object entity : entities) {
                    if (entity instanceof NamedEntity) {
                        found.add((NamedEntity) entity);
                    }
                }
            }
        }
        collection.addAll(found);
        return collection;
    }

    /**
     * Brings the names in this subtree up to date after it entered a program.
     */
    public void updateProgramCounters(EntityFactory entityFactory, NamingService namingService) {
        if (children != null) {
            for (Object each : children) {
                if (each instanceof ProgramNode) {
                    ((ProgramNode) each).updateProgramCounters(entityFactory, namingService);
                }
            }
        }
    }

    // ---- copy

    /**
     * Copies this node and its whole subtree. The copy stands alone, unselected, with no error.
     */
    @Override
    public ProgramNode clone() {
        ProgramNode copy = (ProgramNode) super.clone();
        copy.scriptError = null;
        copy.executing = false;
        copy.nextExecutionNodes = null;
        copy.prevExecutionNodes = null;
        copy.programRoot = null;
        if (children != null) {
            for (Object each : children) {
                if (each instanceof ProgramNode) {
                    copy.add(((ProgramNode) each).clone());
                }
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return nodeTypeName;
    }
}
