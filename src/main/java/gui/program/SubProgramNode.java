/*
 * Holds a subprogram inside the program tree. The node's children are the subprogram body, and the
 * node can be tied to a file for loading and saving. Loaded content goes through
 * setSubProgramRootNodeAndMoveNodes: adjust reconciles position references and variables with the
 * calling program, then the loaded main-program children are moved under this node through the
 * tree model. In the other direction, getSubProgramRootNode rebuilds a root-node snapshot from
 * clones of the current children, and saving, cloning and comparison all use that snapshot. Error,
 * warning and conflict prompts go through a replaceable ConfirmationResolver.
 */
package gui.program;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.polyscope.move.Position;
import com.ur.polyscope.move.PositionReference;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.polyscope.viewfacade.aspects.IgnoreNameChanges;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.program.ProgramEntity;
import com.ur.reference.Reference;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.WarningMessage;
import com.ur.util.IterableEnumerationWrapper;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.TimerProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.SubProgramCard;
import gui.installation.naming.VariableNameClashResolver;
import gui.polyscope.DashBoard;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SubProgramNode extends ProgramNode
        implements Cloneable, NamedEntity, ProgramEntity, HideableNode {

    /**
     * Runs once at the end of each setSubProgramRootNodeAndMoveNodes call, after the loaded nodes
     * are already in the tree.
     */
    private VariableNameClashResolver variableNameClashResolver;

    @Override
    public boolean isOfSort(ProgramNodeSort sort) {
        // Only TOP_LEVEL matches; every other sort returns false.
        if (sort == ProgramNodeSort.TOP_LEVEL) {
            return true;
        }
        return false;
    }

    /**
     * Every user-facing message in this class goes through this callback. The default instance
     * shows modal dialogs, and setConfirmationResolver can swap in another implementation.
     */
    public interface ConfirmationResolver {
        void showError(ErrorMessage message);
        void showWarning(WarningMessage message);
        DialogReturnValue resolveConflict(LegacyConfirmationMessage message);
    }

    private static final long serialVersionUID = 4131L;
    private final EntityFactory entityFactory;
    private final transient NamingService namingService;
    /**
     * Created lazily in getSubProgramRootNode and refilled from the children on each call to it,
     * so it is never the live content of this node.
     */
    private transient ProgramRootNode subProgramRootNode = null;
    private String name;
    private File file;
    private boolean keepHidden = false;
    /**
     * Backs getKeepSynchronizedWithDisk and setKeepSynchronizedWithDisk.
     */
    private boolean keepSynchrnized = false;
    private boolean trackProgramExecution = false;
    /**
     * Used only by saveFile.
     */
    private ProgramRootNodeSave programRootNodeSave;

    private ConfirmationResolver resolver = new ConfirmationResolver() {

        @Override
        public void showError(ErrorMessage message) {
            URDialogCreator.showErrorDialog(message);
        }

        @Override
        public void showWarning(WarningMessage message) {
            URDialogCreator.showWarningDialog(message);
        }

        @Override
        public DialogReturnValue resolveConflict(LegacyConfirmationMessage message) {
            return URDialogCreator.confirmMessageDialog(message);
        }

    };

    @Inject
    SubProgramNode(NamingService namingService, EntityFactory entityFactory, VariableNameClashResolver variableNameClashResolver,
                   ProgramRootNodeSave programRootNodeSave) {
        super(new ProgramNodeTypeImpl(true, true));
        this.variableNameClashResolver = variableNameClashResolver;
        // Both the name and the node type name start as the same localized text; clear and
        // updateProgramCounters later make the name unique.
        name = LanguagePack.getCommandNamesResource().SubProgam();
        this.nodeTypeName = LanguagePack.getCommandNamesResource().SubProgam();
        this.namingService = namingService;
        this.entityFactory = entityFactory;
        this.programRootNodeSave = programRootNodeSave;
    }

    void forTestingSetProgramRootNode(ProgramRootNode subProgramRootNode) {
        // Assigns the field directly and, unlike setSubProgramRootNode, does not rename the root.
        this.subProgramRootNode = subProgramRootNode;
    }

    void setConfirmationResolver(ConfirmationResolver resolver) {
        this.resolver = resolver;
    }

    @CompoundProgramChange
    public void clear() {
        // Remove the file pointer
        setFile(null);
        // The file pointer is dropped before anything else, so the node stays unbound from any
        // file even though the content is replaced next.
        ProgramRootNode newProgramRootNode = entityFactory.createProgramRootNode();

        // Reset to a unique default name
        String newName = LanguagePack.getCommandNamesResource().SubProgam();
        // The name is unique only among SubProgramNode names known to the naming service.
        String newUniqueName = namingService.makeUniqueName(SubProgramNode.class, newName);
        setName(newUniqueName);
        newProgramRootNode.setName(getName());

        // Moving in an empty root removes this node's leading non-placeholder children and still
        // runs adjust, flow-graph update and clash resolution.
        setSubProgramRootNodeAndMoveNodes(newProgramRootNode);

        setKeepHidden(false);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @NameChange
    @ProgramNodeChange
    public void setName(String newName) {
        this.name = newName;
        // Signals a text change on each node from getPrevExecutionProgramNodes and then on this
        // node, so nodes linked to it refresh after a rename.
        for(ProgramNode p : getPrevExecutionProgramNodes()) {
            p.textHasChanged();
        }
        this.textHasChanged();
    }

    public File getFile() {
        return file;
    }

    @ProgramNodeChange
    public void setFile(File file) {
        this.file = file;
    }

    @CompoundProgramChange
    public void setFileAndName(File file) {
        setFile(file);
        // A null file only clears the pointer and leaves the name unchanged.
        if (file == null) {
            return;
        }
        ProgramRootNode subProgramRootNode = getSubProgramRootNode();
        // The root derives its name from the file, and this node copies that name back.
        // getSubProgramRootNode also rebuilds the root's children as a side effect.
        subProgramRootNode.setName(file);
        setName(subProgramRootNode.getName());
    }

    @Override
    public boolean getKeepHidden() {
        return keepHidden;
    }

    @Override
    @ProgramNodeChange
    public void setKeepHidden(boolean keepHidden) {
        // Assigns only on a real change; an equal value leaves the field untouched.
        if (keepHidden != this.keepHidden) {
            this.keepHidden = keepHidden;
        }
    }

    public boolean getKeepSynchronizedWithDisk() {
        return keepSynchrnized;
    }

    @ProgramNodeChange
    public void setKeepSynchronizedWithDisk(boolean sync) {
        if (sync != this.keepSynchrnized) {
            this.keepSynchrnized = sync;
        }
    }

    public boolean getTrackProgramExecution() {
        return trackProgramExecution;
    }

    @ProgramNodeChange
    public void setTrackProgramExecution(boolean trackProgramExecution) {
        this.trackProgramExecution = trackProgramExecution;
    }

    /**
     * Not a plain getter. It creates the root if absent, resets the root's name to this node's,
     * empties its main program and refills it with clones of each non-placeholder child. Every
     * call returns the same root object with fresh clones, so contents taken from an earlier call
     * are discarded.
     */
    public ProgramRootNode getSubProgramRootNode() {
        if (subProgramRootNode == null) {
            subProgramRootNode = entityFactory.createProgramRootNode();
        }
        subProgramRootNode.setName(getName());
        subProgramRootNode.getMainProgram().removeAllChildren();
        try {
            // The cloning flag is static and shared by all nodes; the finally block resets it even
            // if a clone throws.
            ProgramRootNode.setSubTreeCloning(true);
            for (int i = 0; i < getChildCount(); i++) {
                ProgramNode pn = (ProgramNode) getChildAt(i);
                if (pn instanceof PlaceholderNode) {
                    continue;
                }
                subProgramRootNode.getMainProgram().add(pn.clone());
            }
        } finally {
            ProgramRootNode.setSubTreeCloning(false);
        }
        return subProgramRootNode;
    }

    public void setSubProgramRootNode(ProgramRootNode subProgramRootNode) {
        // Replaces the stored root without touching this node's children.
        this.subProgramRootNode = subProgramRootNode;
        this.subProgramRootNode.setName(getName());
    }

    @CompoundProgramChange
    public void setSubProgramRootNodeAndMoveNodes(ProgramRootNode subProgramRootNode) {
        // adjust runs first, so renames and reference substitutions happen while the nodes still
        // sit in the loaded root and before they become visible in the tree.
        adjust(subProgramRootNode);
        setSubProgramRootNode(subProgramRootNode);
        ProgramTreeModel treeModel = getProgramTreeModel();

        // Removal goes through the tree model so views are notified. It stops when the node is
        // empty or a placeholder reaches index 0.
        while (getChildCount() > 0 && !(getChildAt(0) instanceof PlaceholderNode)) {
            treeModel.removeNodeFromParent((ProgramNode) getChildAt(0));
        }
        int childIndex = 0;
        // The loop counts down from the initial child count and always takes the first child,
        // since detaching shifts the rest forward. Example: children [A, Placeholder, B] give
        // three passes; A goes to index 0, the placeholder is dropped, B goes to index 1.
        for (int i = subProgramRootNode.getMainProgram().getChildCount(); i > 0; i--) {
            ProgramNode pn = (ProgramNode) subProgramRootNode.getMainProgram().getFirstChild();
            pn.removeFromParent();
            if (pn instanceof PlaceholderNode) {
                continue;
            }
            treeModel.insertNodeInto(pn, this, childIndex++);
        }
        // Rebuilt after the structural change so execution links reflect the new children.
        updateExecutionFlowGraph();

        variableNameClashResolver.resolveNameClash();

        // Warn if the loaded subprogram contains threads
        if (!subProgramRootNode.getThreads().isEmpty()) {
            resolver.showWarning(LanguagePack.getWarningMessages().subProgramContainsThreads(subProgramRootNode.getName()));
        }
    }

    /**
     * Searches the given subprogram root for position references and variables
     * that have the same name as one in the calling program and adjusts
     * references to use the calling program's entity if the names and values
     * are identical.
     * If the names match but the position values differ, the name of the
     * subprogram's position reference is made unique.
     *
     * @param subProgramRootNode The program root node of the subprogram
     */
    @IgnoreProgramChanges
    @IgnoreNameChanges
    void adjust(ProgramRootNode subProgramRootNode) {

        // A subprogram must not contain subprograms
        for (int i = 0; i < subProgramRootNode.getChildCount(); i++) {
            // Only direct children of the subprogram root are checked. On a match the error is
            // shown once, and positions and variables are still adjusted below.
            if (subProgramRootNode.getChildAt(i) instanceof SubProgramNode) {
                // The error is shown but loading continues.
                resolver.showError(LanguagePack.getErrorMessages().subProgramContainsSubProgram(subProgramRootNode.getName()));
                break;
            }
        }

        // Build a map of all position references in the calling program by name
        Map prNamesMap = new HashMap();
        // The map keys names to Position objects across the calling program, including this node's
        // current children. When names repeat, later entries in preorder overwrite earlier ones.
        Enumeration en = getProgramRootNode().preorderEnumeration();
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            if (o instanceof PositionReference) {
                PositionReference prNode = (PositionReference) o;
                prNamesMap.put(prNode.getName(), prNode.getPositionReference());
            }
        }

        // Iterate over all position references in the subprogram.
        // Reuse the calling program's position if name and value match,
        // otherwise make the name unique
        en = subProgramRootNode.preorderEnumeration();
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            if (o instanceof PositionReference) {
                PositionReference pr = (PositionReference) o;
                Position mappedNode = (Position) prNamesMap.get(pr.getName());

                boolean nameShouldChange = false;
                if (mappedNode != null) {
                    // Names match!
                    try {
                        // The joint vectors are compared with a tolerance of 0.001. Example:
                        // 1.0000 and 1.0005 count as equal, while 1.0 and 1.01 lead to a rename.
                        boolean positionsEqual = mappedNode.getJointPositionVector().epsilonEquals(pr.getJointPositionVector(), 0.001);
                        if (positionsEqual) {
                            // The subprogram reference now shares the calling program's Position
                            // object instead of keeping its own copy.
                            pr.setPositionReference(mappedNode);
                        } else {
                            nameShouldChange = true;
                        }
                    } catch (Exception e) {
                        // On an exception the reference is neither relinked nor renamed, but it is
                        // still recorded in the map below.
                        Log.error("Exception caught: ", e);
                    }
                } else if (namingService.isNameUsed(WaypointNode.class, pr.getName())) {
                    // No calling-program reference has this name, yet a waypoint already uses it,
                    // so a rename is still required.
                    nameShouldChange = true;
                }

                if (nameShouldChange) {

                    // Names are gathered from both the calling program and the subprogram, so the
                    // new name clashes with neither.
                    NamedEntityCollection usedNames = new NamedEntityCollection();
                    if (getProgramRootNode() != null) {
                        getProgramRootNode().getProgramEntitiesInSubtree(usedNames);
                    }

                    subProgramRootNode.getProgramEntitiesInSubtree(usedNames);
                    String newName = namingService.makeUniqueName(pr.getClass(), pr.getName(), usedNames);
                    pr.setName(newName);
                }

                // Records the possibly renamed reference, so later subprogram references with the
                // same name are checked against it.
                prNamesMap.put(pr.getName(), pr.getPositionReference());
            }
        }

        resolveVariableNamesAgainstMainProgram(subProgramRootNode);
    }

    /**
     * Method gets variable names from this sub-program and compares with the
     * calling program.
     * <p>
     * If a program variable name match is made, the user is asked whether the
     * subprogram's variable should be renamed.
     * <p>
     * If not confirmed, the default behaviour is to treat the variable as the SAME.
     *
     * @param subProgramRootNode The program root node of this subprogram
     */
    private void resolveVariableNamesAgainstMainProgram(ProgramRootNode subProgramRootNode) {
        // Get variables from subprogram
        NamedEntityCollection entityCollection = new NamedEntityCollection();
        subProgramRootNode.getProgramEntitiesInSubtree(entityCollection);

        // Get variables from main program
        NamedEntityCollection mainProgramVars = new NamedEntityCollection();
        // Only the calling root's children other than this node are searched, so this node's old
        // content is never treated as part of the main program.
        for (Object each : new IterableEnumerationWrapper(getProgramRootNode().children())) {
            if (each != this) {
                ((ProgramNode) each).getProgramEntitiesInSubtree(mainProgramVars);
            }
        }
        mainProgramVars = mainProgramVars.filterByType(Variable.class);

        ArrayList<String> subProgVarNamesTested = new ArrayList<>();

        // For each variable in the subprogram...
        for (NamedEntity variableReferencingObject : entityCollection.filterByType(Variable.class).getFilteredCollection()) {
            Variable varInSubProgram = (Variable) variableReferencingObject;
            // Each shared name is resolved once, even if several entities in the subprogram carry
            // it.
            if (!subProgVarNamesTested.contains(varInSubProgram.getName())) {
                // See if its in the main program
                if (mainProgramVars.contains(varInSubProgram)) {
                    // Name match - decide whether to rename or share.
                    if (varInSubProgram instanceof ProgramVariable) {
                        String commonName = varInSubProgram.getName();
                        subProgVarNamesTested.add(commonName);
                        Variable variable;
                        // On OK a fresh variable is created with a name unique across both
                        // programs; any other answer reuses the main program's variable of that
                        // name.
                        if (DialogReturnValue.OK == getResolveNameConflictApproach(commonName)) {
                            NamedEntityCollection entitiesToSearch = new NamedEntityCollection();
                            getEntitiesInProgramSubtree(entitiesToSearch);
                            subProgramRootNode.getProgramEntitiesInSubtree(entitiesToSearch);
                            String newName = namingService.makeUniqueName(varInSubProgram.getClass(), commonName, entitiesToSearch);
                            variable = createVariable(varInSubProgram, newName);
                        } else {
                            variable = (Variable) mainProgramVars.get(commonName);
                        }
                        // Redirects every reference to the old variable inside the subprogram root
                        // to the chosen variable.
                        subProgramRootNode.substituteReference((Reference) varInSubProgram, (Reference) variable);

                    }
                }
            }
        }
    }

    private void getEntitiesInProgramSubtree(NamedEntityCollection entitiesToSearch) {
        // Adds nothing when the node is not yet under a program root.
        if (getProgramRootNode() != null) {
            getProgramRootNode().getProgramEntitiesInSubtree(entitiesToSearch);
        }
    }

    private Variable createVariable(Variable varInSubProgram, String newName) {
        Variable variable;
        // Timer variables keep their kind; every other type becomes a plain variable.
        if (varInSubProgram instanceof TimerProgramVariable) {
            variable = entityFactory.createTimerVariable(newName);
        } else {
            variable = entityFactory.createVariable(newName);
        }
        return variable;
    }

    private DialogReturnValue getResolveNameConflictApproach(String commonName) {
        // CANCEL is the default, so while autoLoadingNoPopups is set, clashing variables are
        // shared without asking.
        DialogReturnValue answer = DialogReturnValue.CANCEL;
        if (!DashBoard.autoLoadingNoPopups) {
            answer = resolver.resolveConflict(LanguagePack.getConfirmationMessages().confirmRenameVariableInSubProgram(getName(), commonName));
        }
        return answer;
    }

    public boolean isEmpty() {
        // True only for exactly one child that is a placeholder; a node with zero children is not
        // empty.
        if (getChildCount() == 1) {
            if (getFirstChild() instanceof PlaceholderNode) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isTreeExpandable() {
        // A hidden subprogram cannot be expanded in the tree.
        return !keepHidden;
    }

    public void loadFile() {
        try {
            // A null result leaves the children untouched. Exceptions are only logged, so the
            // caller cannot tell a failed load from a successful one.
            ProgramRootNode prn = ProgramRootNodeLoad.loadSubProgram(getFile());

            if (prn != null) {
                setSubProgramRootNodeAndMoveNodes(prn);
            }
        } catch (Exception e) {
            Log.error("", e);
        }
    }

    /**
     * @return true if the file was written
     */
    public boolean saveFile() {
        // The snapshot is rebuilt from the current children, so the file matches what the tree
        // shows.
        ProgramRootNode programRootNode = getSubProgramRootNode();
        try {
            return programRootNodeSave.actualSave(programRootNode, getFile());
        } catch (Exception e) {
            Log.error("Unexpected exception while saving file", e);
            return false;
        }

    }

    @Override
    public Class<? extends CommandPanel<SubProgramNode>> getCardClass() {
        return SubProgramCard.class;
    }

    @Override
    public SubProgramNode clone() {
        SubProgramNode newNode = (SubProgramNode) super.clone();
        // Going through setName fires the text-change notifications on the copy as well.
        newNode.setName(this.name);
        if (getFile() != null) {
            // The copy gets its own File object built from the path string.
            newNode.setFile(new File(getFile().toString()));
        }
        if (subProgramRootNode != null) {
            // The root is copied only when this node already has one; it is taken from a freshly
            // rebuilt snapshot, so the copy reflects the current children.
            newNode.subProgramRootNode = getSubProgramRootNode().clone();
        } else {
            newNode.subProgramRootNode = null;
        }
        return newNode;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void setId(int id) {
        super.setId(id);

        // Reset ids of recursive nodes
        Enumeration<?> e = preorderEnumeration();
        while (e.hasMoreElements()) {
            ProgramNode node = (ProgramNode) e.nextElement();
            if (node != this) {
                node.setId(-1);
            }
        }
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {

        scriptBegin(writer);
        // Nodes with id -1 get no program label.
        if (getId() != -1) {
            writer.writeProgramLabel(this);
        }

        // The function name is derived from the node name, and the children form the function
        // body.
        writer.defineFunction(namingService.toVariableName(name));
        writer.writeChildren(children);
        writer.end();

        scriptEnd(writer);
        return writer;
    }

    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        if (this == entityToCompareTo) {
            return true;
        }
        // Names are compared first; a different name rules out equality without rebuilding any
        // snapshot.
        if (!this.getName().equals(entityToCompareTo.getName())) {
            return false;
        }
        boolean entitiesAreEqual = false;
        if (entityToCompareTo instanceof SubProgramNode) {
            SubProgramNode spnToCompare = (SubProgramNode) entityToCompareTo;
            // Both roots are rebuilt from their current children before comparison. An entity that
            // is not a SubProgramNode never matches, even with the same name.
            if (this.getSubProgramRootNode().equals(spnToCompare.getSubProgramRootNode())) {
                entitiesAreEqual = true;
            }
        }
        return entitiesAreEqual;
    }

    @Override
    public void updateProgramCounters(EntityFactory entityFactory, NamingService namingService) {
        // The name is made unique before the superclass updates its counters.
        setName(namingService.makeUniqueName(SubProgramNode.class, name));
        super.updateProgramCounters(entityFactory, namingService);
    }
}
