/*
 * Represents the root of a robot program tree. It owns the main program node and holds the
 * top-level sub-programs, threads, event nodes and script nodes as children, along with the
 * program's file, name, directory and the installation file it expects. Script generation starts
 * in generateScriptCode, which checks or loads the matching installation and then writes one named
 * function: installation and variable preamble, waypoint and timer declarations, sub-programs, the
 * before-start sequence, threads and a combined event thread, then the main program's code. Single
 * stepping reads the current node from the selection-model component and either writes a small
 * step_forward function for a ProgramExecutor or delegates to auto-move. decorate assigns node ids
 * in preorder, and getNode and setSelected(int) search by those ids.
 */
package gui.program;

import com.ur.domain.Settings;
import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.lang.NamingUtils;
import com.ur.lang.StringUtils;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.automove.AutoMoveAndStep;
import com.ur.polyscope.viewfacade.program.IProgramRootNode;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;
import com.ur.reference.Reference;
import com.ur.reversible.SubstitutionChange;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.ReservedNames;
import com.ur.view.program.ProgramExecutor;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.TimerProgramVariable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ProgramCard;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.position.PositionNode;
import gui.program.position.WaypointNode;
import gui.program.services.MotionDataUpdateService;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

/**
 * Root of the program tree; it is the node that both the visualizer and the program view see as
 * the whole program.
 */
@SuppressWarnings("serial")
public class ProgramRootNode extends ProgramNode implements VisualizerProgramRootNode, IProgramRootNode {

    /**
     * Only stored through setProgramWasUpgradedAtLoadTime and reported back; nothing in this class
     * acts on it.
     */
    private boolean programWasUpgradedAtLoadTime=false;
    public static final String SUBSTITUTE_REFERENCE = "substituteReference";

    private final VariableLookupService variableLookupService;

	/**
	 * Public and mutable; defaults to the configured program directory. getFile and installation
	 * loading read it, and setName(File) overwrites it with the file's parent directory.
	 */
	public String directory = Settings.getProgramDir().getPath();

	/**
	 * Starts as the localized unnamed placeholder; getScriptName ignores it and returns "unnamed"
	 * until the program has been saved.
	 */
	private String name =  getTextResource().placeholderUnnamed();

	/**
	 * Taken from the installation active at construction time, so the installation lookup must
	 * already hold an installation when the root is built; used as the installation name when
	 * loading.
	 */
	private String robotEnvironmentFileName;

    private final AutoMoveAndStep autoMoveAndStep;

    private ProgramInstallationHandler programInstallationHandler;

    private File programFile;


    /**
     * Keyed by each component's getType, so at most one component per type is kept and a later put
     * with the same type replaces the earlier one.
     */
    private final Map<Class<? extends ProgramComponent>, ProgramComponent> components;


    /**
     * getType gives the key under which a component is stored and looked up. getComponent casts
     * the stored value to the requested class without checking, so the returned type should be one
     * the instance is assignable to.
     */
    public static interface ProgramComponent {
        public Class<? extends ProgramComponent> getType();
    }

	private transient final RobotInstallationLookupService installationLookupService;


	private transient ProgramTreeModel programTreeModel;

	/**
	 * Reset to false by clone and gates getScriptName, so a copy gets the script name "unnamed"
	 * until it is marked as saved.
	 */
	private transient boolean hasBeenSavedBefore = false;
	/**
	 * Once set through setAcceptToRunProgramWithDifferentInstallationLoaded it is never cleared
	 * here, and every later installation check reports WAS_ALREADY_LOADED.
	 */
	private transient boolean acceptToRunProgramWithDifferentInstallationLoaded=false;

	private MainProgram mainProgram;

	/**
	 * Static, so the flag is shared by every program root rather than kept per instance.
	 */
	private static transient boolean isSubTreeCloning;

	private String crcValue;

    /**
     * Cleared at the start of full script generation and of each single step, then refilled by the
     * installation preamble.
     */
    private ScriptGeneratorLookup scriptGeneratorLookup = new ScriptGeneratorLookup();


    /**
     * May be null; update checks for this before requesting anything.
     */
    private final transient MotionDataUpdateService motionDataUpdateService;


    /**
     * The tree model gets this node as its root before the component map is filled and before
     * initRootNode runs. If two components in the set report the same type, the one iterated last
     * wins, and set iteration order decides which.
     */
    @Inject
	public ProgramRootNode(
	        Set<ProgramComponent> components,
            RobotInstallationLookupService installationLookupService,
            VariableLookupService variableLookupService,
            MainProgram mainProgram,
            ProgramTreeModel programTreeModel,
            MotionDataUpdateService motionDataUpdateService,
            AutoMoveAndStep autoMoveAndStep,
            ProgramInstallationHandler programInstallationHandler) {

        super(new ProgramNodeTypeImpl(true,true));
        this.installationLookupService = installationLookupService;
        this.variableLookupService = variableLookupService;
        this.mainProgram = mainProgram;
        this.programTreeModel = programTreeModel;
        this.motionDataUpdateService = motionDataUpdateService;
        this.robotEnvironmentFileName = installationLookupService.getInstallation().getFileName();
        this.autoMoveAndStep = autoMoveAndStep;
        this.programInstallationHandler = programInstallationHandler;

        programTreeModel.setRoot(this);
        this.components = new HashMap<>();
        for (ProgramComponent each : components) {
            this.components.put(each.getType(), each);
        }

        initRootNode();

	}

    /**
     * Makes the main program the first child and registers this node as program root of itself. It
     * runs from the constructor, so an override in a subclass runs before that subclass's own
     * fields are initialized.
     */
    @IgnoreProgramChanges
    protected void initRootNode() {
        programTreeModel.insertNodeInto(mainProgram, this, 0);
        setProgramRoot(this, this);
    }

    /**
     * Used to get a specific component. You cannot use this to get every component, but
     * you can use this to get a known component.
     *
     * @param wanted the type of component to get
     * @param <T> type of the component
     * @return the component
     */
    @SuppressWarnings("unchecked")
    public <T extends ProgramComponent> T getComponent(Class<T> wanted) {
        // Lookup is by exact key, so asking for a supertype of a registered type returns null, as
        // does asking for a type with no component.
        return  (T) components.get(wanted);
    }

    /**
     * Replaces any component already registered under the same type.
     */
    public void setComponent(ProgramComponent component) {
        components.put(component.getType(), component);
    }

    public ScriptGeneratorLookup getScriptGeneratorLookup() {
        return scriptGeneratorLookup;
    }

    public void setCrcValue(String value){
		crcValue = value;
	}

	public String getCrcValue(){
		return crcValue;
	}

    public String directory() {
		return directory;
    }

	public ProgramTreeModel getProgramTreeModel() {
		return programTreeModel;
	}

    public boolean hasInitVariables() {
        // Only the first child is checked; an init-variables node elsewhere does not count.
        return getFirstChild() instanceof InitVariablesNode;
	}


	public boolean hasBeforeStart() {
		// The before-start sequence is expected directly after the init-variables node, at index 1
		// when that node exists and at index 0 otherwise.
		return SpecialSequenceNode.SpecialSequenceType.BEFORE_START.matches(getChildAt(hasInitVariables()?1:0));
    }

	public SpecialSequenceNode getBeforeStart() {
        // Uses the same index rule as hasBeforeStart but tests only the class, and returns null
        // when the child there is not a SpecialSequenceNode.
        ProgramNode pn = ((ProgramNode) getChildAt(hasInitVariables() ? 1 : 0));
		if (pn instanceof SpecialSequenceNode) {
			return (SpecialSequenceNode) pn;
		}
		return null;
	}

	/**
	 * Scan forwards from the top of the program to find first available JointPositionVector.
	 * If nothing is defined, returns a all zero JointPositionVector.
	 * @return
	 */
	public JointPositionVector getFirstAvailableJointPositionVector() {
	    // The before-start sequence is searched first because it runs before the main program.
	    Set<PositionNode> posSet = null;
		// First look in the beforeStart
		if (hasBeforeStart()) {
		    posSet = getBeforeStart().getThisOrNextPositionNodes();
		}
		// else, look in the main program
		if ((posSet == null) || (posSet.isEmpty())) {
		    posSet = getMainProgram().getThisOrNextPositionNodes();
		}

		return determineStartingJointPosition(posSet);
	}

	/**
	 * Returns the first FIXED node that is not undefined, in the set's iteration order; nodes of
	 * other position types are skipped. When nothing matches, including an empty set, a
	 * default-constructed JointPositionVector is returned.
	 */
	private JointPositionVector determineStartingJointPosition(Set<PositionNode> posSet) {
        for (PositionNode p : posSet) {
            if (p.getType() == PositionNodeType.FIXED) {
                if (p.isUndefined()) continue;
                return  p.getActualJointPositionVector();
            }
        }
        return new JointPositionVector();
    }

	@SubstitutionChange(method="substituteReference")
	public void substituteReferenceWithProgramChange(Reference<?,?> original, Reference<?,?> substitute) {
		substituteReference(original, substitute);
	}

	public MainProgram getMainProgram() {
		return mainProgram;
	}

	public void setMainProgram(MainProgram program) {
		mainProgram = program;
	}

	/**
	 * Requests a motion data update for this program.
	 */
	public void update() {
        // Exceptions from the service are logged and swallowed so that callers never fail because
        // a motion update could not be requested.
        try {
            if (motionDataUpdateService != null) {
                motionDataUpdateService.requestUpdate(this);
            }
        } catch (Exception e) {
            Log.error("", e);
        }
	}

	private static TextResource getTextResource() { return LanguagePack.getTextResource(); }

    public File getProgramFile() {
        return programFile;
    }

    public void setProgramFile(File file) {
        programFile = file;
    }

	/**
	 * Only direct children are searched. With the flag set, a suppressed wrapper counts when its
	 * wrapped node is a sub-program, and the unwrapped sub-program is what gets added.
	 */
	public List<SubProgramNode> getSubProgramList(boolean includeSuppressedPrograms) {
		List<SubProgramNode> result = new ArrayList<SubProgramNode>();
		if(this.children != null) {
			for(Object o: this.children) {
				if(o instanceof SubProgramNode) {
					result.add((SubProgramNode) o);
				} else if(includeSuppressedPrograms && o instanceof SuppressedNode) {
				    SuppressedNode suppressedNode = (SuppressedNode)o;
                    if (suppressedNode.getSuppressedNode() instanceof SubProgramNode) {
                        result.add((SubProgramNode)suppressedNode.getSuppressedNode());
                    }
				}
			}
		}
		return result;
	}

    public boolean hasBeenSaved() {
        return hasBeenSavedBefore;
    }

    public synchronized void setHasBeenSaved(boolean hasBeenSaved) {
        hasBeenSavedBefore = hasBeenSaved;
    }


    public boolean programWasUpgradedAtLoadTime() {
        return programWasUpgradedAtLoadTime;
    }


    public void setProgramWasUpgradedAtLoadTime(boolean programWasUpgradedAtLoadTime) {
        this.programWasUpgradedAtLoadTime = programWasUpgradedAtLoadTime;
    }

    /**
     * Main program and thread children repeat themselves unless marked to run once; an empty
     * result then means execution ends. Event nodes always repeat. A sub-program continues
     * wherever each of its call sites continues, and any other child type yields an empty set.
     */
    public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child){
		Set<ProgramNode> ret = new LinkedHashSet<ProgramNode>();
		if (child instanceof MainProgram) {
			MainProgram mainProg = (MainProgram) child;
			if (!mainProg.getRunOnlyOnce()) {
				ret.add(child);
			}
		} else if (child instanceof ThreadNode) {
			ThreadNode threadNode = (ThreadNode) child;
			if (!threadNode.getRunOnlyOnce()) {
				ret.add(child);
			}
		} else if (child instanceof SubProgramNode) {
			// we need to know who called this SubProgramNode, what is the next execution ProgramNode
			Set<ProgramNode> caller = child.getPrevExecutionProgramNodes();
			// Each call site asks its own parent what follows it, so a sub-program called from two
			// places returns the union of both continuations.
			for(ProgramNode p: caller) {
				if(p instanceof CallSubProgramNode) {
					CallSubProgramNode csn = (CallSubProgramNode) p;
					ret.addAll(((ProgramNode) csn.getParent()).computeNodeToExecuteAfterCompletingThisChild(csn));
				} else {
					// Something is wrong, there should be only CallSubProgramNode
					Log.error("getPrevExecutionProgramNodes in a SubProgramNode gave a node that was not a CallSubProgramNode!");
				}
			}
		} else if (child instanceof EventNode) {
			ret.add(child);
		}
		return ret;
	}

	/**
	 * Reports true as soon as any direct ProgramNode child is undefined and logs that child. An
	 * exception also yields true, which makes generateScriptCode write nothing.
	 */
	public boolean isUndefined() {
	    try {
    		if (this.children != null) {
    			for(Object o: this.children) {
    				if ( o instanceof ProgramNode) {
    					ProgramNode child = (ProgramNode) o;
    					if (child.isUndefined()) {
    						Log.info(child.toString() + ": is undefined in : "  + getMainProgram());
    						return true;
    					}
    				}
    				// else - silently ignore incorrect types
    			}
    		}
    		return false;
	    } catch (Exception e) {
	        Log.error("", e);
	    }
	    return true;
	}

	public ProgramRootNode clone(){
		// The name is copied explicitly and the saved flag is reset, so a clone never looks like
		// an already saved program.
		ProgramRootNode newNode = (ProgramRootNode) super.clone();
		newNode.setName(this.getName());
		newNode.hasBeenSavedBefore = false;

		return newNode;
	}

	public Class<? extends CommandPanel<MainProgram>> getCardClass() {
		return ProgramCard.class;
	}


	/**
     * Returns the name of the node, which is always the localized "Program".
     */
	public String toString() {
		return LanguagePack.getCommandNamesResource().Program();
	}

	/**
	 * Traverses the tree in preorder sequence and assigns
	 * ids to each node.
	 */
	public void decorate(){
		// The root gets id 0 and ids grow in preorder, so every node's id exceeds its ancestors'
		// ids and siblings' ids increase left to right; getNode relies on this ordering.
		int nodeId = 0;
		Enumeration<?> e = nodeEnumeration();
		while (e.hasMoreElements() ) {
			ProgramNode node = (ProgramNode) e.nextElement();
			node.setId(nodeId++);
		}
	}

    public void calculateLabelGeneration() {
        // Ids are refreshed first so that labels written later refer to the current tree layout.
        decorate();
        Enumeration<?> e = children();
        while (e.hasMoreElements()) {
            ProgramNode node = (ProgramNode) e.nextElement();
            // Every top-level child is reset first; only sub-programs that track execution get a
            // label back.
            node.setGenerateProgramLabel(false);
            if (node instanceof SubProgramNode) {
                SubProgramNode spn = (SubProgramNode)node;
                node.setGenerateProgramLabel(spn.getTrackProgramExecution());
            }
        }

        Set<ThreadNode> threads = getThreads();

        boolean threadTracksExecutionDisplay = false;
        for (ThreadNode t: threads) {
            if (t.getTrackProgramExecution()) {
                t.setGenerateProgramLabel(true);
                threadTracksExecutionDisplay = true;
            } else {
                t.setGenerateProgramLabel(false);
            }
        }
        // When no thread tracks execution, the main program and the before-start sequence (if
        // present) carry the labels instead.
        if (! threadTracksExecutionDisplay) {
            getMainProgram().setGenerateProgramLabel(true);
            if (getBeforeStart() != null) {
                getBeforeStart().setGenerateProgramLabel(true);
            }
        }
    }

	/**
	 * Returns an enumeration for list of ProgramNodes in preorder sequence.
	 * @return
	 */
	public Enumeration<?> nodeEnumeration() {
		return preorderEnumeration();
	}

	/**
	 * Returns the node with the specified id.
	 * Returns null if that node is not found.
	 * @param nodeId
	 * @return
	 */
	public ProgramNode getNode(int nodeId) {
		// Descends from the root and, at each level, moves into the last child whose id is at most
		// nodeId, skipping children with id -1. Example: with children ids 1, 5 and 9 and nodeId
		// 7, the scan stops holding 5 because 9 is larger, so the search descends into 5; with
		// nodeId 10 the last child, 9, is chosen.
		if (nodeId != -1) {
			ProgramNode nodeInConsideration = this;
			boolean done = false;
			while(!done) {
				if (nodeInConsideration.getId() == nodeId) {
					return nodeInConsideration;
				} else if (!nodeInConsideration.isTreeExpandable()) {	//Leaf node so return nodeInConsideration as the best guess
					return nodeInConsideration;
				} else if (nodeInConsideration.getChildCount() > 0) {	//Something to iterate through
					Enumeration<?> e = nodeInConsideration.children();
					ProgramNode node = (ProgramNode) e.nextElement();
					ProgramNode nodeAfter = node;
					boolean done2 = false;
					while (!done2) {
						done2 = true;
						if (e.hasMoreElements()) {
							if (nodeAfter.getId() == -1) {
								nodeAfter = (ProgramNode) e.nextElement();
								done2 = false;
							} else if (nodeAfter.getId() <= nodeId) {
								node = nodeAfter;
								nodeAfter = (ProgramNode) e.nextElement();
								done2 = false;
							}
						}
					}
					// The inner loop stops without consuming the last child, so this decides
					// between the last child and the best earlier one.
					if (nodeAfter.getId() == -1) {
						nodeInConsideration = node;
					} else if (nodeAfter.getId() <= nodeId) {
						nodeInConsideration = nodeAfter;
					} else {
						nodeInConsideration = node;
					}
				} else {
					// An expandable node without children ends the search, and the method falls
					// through to the error.
					done = true;
				}

			}
		}
		// The new Exception is logged only to capture a stack trace of the caller; nodeId -1
		// always reaches here.
		Log.error("Node with id = " + nodeId + " not found", new Exception());
		return null;
	}

	/**
	 * Selects the currentNode to the node with the specified id e.g. The node is made visible in the program tree
	 * and has focus/status used in all node opertaions.
	 *
	 * @param nodeId - node to select
	 */
	public void setSelected(final int nodeId) {
	    // The id is resolved on the Swing event thread later, so selection happens asynchronously
	    // and against the tree as it is then; an id that no longer resolves selects nothing.
	    SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	ProgramNode programNode = getNode(nodeId);
            	if (programNode != null) {
            		setSelected(programNode);
            	}
            }
        });
	}

    @Override
    public ProgramNode getCurrentNode() {
        // Without a registered selection model there is no current node and this returns null; the
        // selection methods below do nothing in that case.
        ProgramSelectionModel selectionModel = getSelectionModel();
        if (selectionModel != null) {
            return selectionModel.getCurrentNode();
        }
        return null;
    }

    public void setSelected(ProgramNode node) {
        ProgramSelectionModel selectionModel = getSelectionModel();
        if (selectionModel != null) {
            selectionModel.setSelected(node);
        }
    }

    public void selectPreviousNode() {
        ProgramSelectionModel selectionModel = getSelectionModel();
        if (selectionModel != null) {
            selectionModel.selectPreviousNode();
        }
    }

    public void selectNextNode() {
        ProgramSelectionModel selectionModel = getSelectionModel();
        if (selectionModel != null) {
            selectionModel.selectNextNode();
        }
    }


    private ProgramSelectionModel getSelectionModel() {
        return getComponent(ProgramSelectionModel.class);
    }

    public File getFile() {
		// For example, directory "/programs" and name "pick" give "/programs/pick.urp", joined
		// with the platform separator.
		return new File(directory+File.separator+getName()+".urp");
	}

    public void generatePreambleScriptCode(ScriptWriter writer){
        // Installation preamble comes first and fills scriptGeneratorLookup for later generators.
        installationLookupService.generatePreambleScript(writer, scriptGeneratorLookup);
        // Program variables are declared here only when the main program enables init variables,
        // whereas timer variables are always declared.
        if(mainProgram.getInitVarsEnabled()){
            variableLookupService.generatePreambleScript(writer, this, ProgramVariable.class,false);
        }

			// Generate code for all timer variables.
	      variableLookupService.generatePreambleScript(writer, this, TimerProgramVariable.class,true);



        // Walks the whole tree. A waypoint is declared once per name and variable waypoints are
        // never declared; timers are collected by script name, so duplicates collapse.
        Enumeration enumeration = depthFirstEnumeration();
        Set<String> wpVariableNames = new HashSet<String>();
        Set<String> timerVariables = new HashSet<String>();
        while(enumeration.hasMoreElements()){
            Object o = enumeration.nextElement();
            if(o instanceof WaypointNode){
                WaypointNode wpn = (WaypointNode)o;
                if(!wpVariableNames.contains(wpn.getName()) && wpn.getType() != PositionNodeType.VARIABLE){
                    wpVariableNames.add(wpn.getName());
                    wpn.generatePreambleScript(writer);
                }
            } else if (o instanceof TimerNode) {
                TimerNode timerNode = (TimerNode) o;
                timerVariables.add (timerNode.getVariable ().getScriptName ());
            }
        }

        // Timer support is emitted once for all collected timers, after the walk is complete.
        TimerScriptGeneration timerScriptGeneration = new TimerScriptGeneration(timerVariables);
        timerScriptGeneration.generatePreambleScript(writer);

        List<EventNode> eventNodeSet = new ArrayList<EventNode>();

        List<ThreadNode> threadNodes = new ArrayList<ThreadNode>();
        // Sub-programs and script nodes are written as they are met, while threads and events are
        // held back so that they come after the before-start sequence; other child types are
        // skipped here.
        Enumeration<?> topLevelNodes = children();
        while (topLevelNodes.hasMoreElements()) {
            Object o = topLevelNodes.nextElement();
            if (o instanceof ProgramNode) {
                ProgramNode p = (ProgramNode) o;
                if (p instanceof SubProgramNode) {
                    p.generateScriptCode(writer);
                } else if (p instanceof ThreadNode) {
                    threadNodes.add((ThreadNode) p);
                } else if (p instanceof EventNode) {
                    eventNodeSet.add((EventNode) p);
                } else if (p instanceof ScriptNode) {
                    p.generateScriptCode(writer);
                }
            }
        }


        writer.writeNode(getBeforeStart());

        for (ThreadNode t : threadNodes) {
            t.generateScriptCode(writer);
        }

        // Builds one looping thread that tests the events in order as an if/else-if chain. With
        // three events the chain is: if on the first condition, else-if on the second, else-if on
        // the third, and the end written after the third once remaining drops from 3 to 0.
        if (eventNodeSet.size() > 0) {
            writer.defineThread("EventThread");
            writer.whileTrue();
            int remaining = eventNodeSet.size();
            for (EventNode en : eventNodeSet) {
                // The first event opens an if, the rest become else-if branches.
                String expressionCondition = en.generateExpressionScriptCode();
                if (remaining == eventNodeSet.size()) {
                    writer.ifCondition(expressionCondition);
                } else {
                    writer.elseIfCondition(expressionCondition);
                }
                en.generateScriptCode(writer);
                if (--remaining == 0) {
                    writer.end();
                }
            }
            // sync ends each loop pass, and the following ends close the while loop and then the
            // thread definition.
            writer.sync();
            writer.end();
            writer.end();
            // Starts the event thread and keeps its handle in eventThread.
            writer.assign("eventThread", "run EventThread()");
        }


    }

    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        InstallationLoadedResult loadResult = loadRobotInstallationForProgram();
        // The installation check runs before the undefined check. Script code is written only when
        // the program is fully defined and its installation was already active or was switched to
        // it; after a fresh load or a failed load the writer comes back unchanged.
        if(!isUndefined() && (loadResult == InstallationLoadedResult.WAS_ALREADY_LOADED ||
                loadResult == InstallationLoadedResult.INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM)) {// only when the program's installation is loaded
            generateScriptCode(writer, null);
        }
        return writer;
    }


    /**
     * Called to get the script without running it,
     * and without loading the program's RobotInstallation from the file.
     * @param writer
     * @return
     */
    public ScriptWriter generateScriptCodeWithCurrentInstallation(ScriptWriter writer) {
        // Same as generateScriptCode but without any installation check or load.
        if (isUndefined()) {
            return writer;
        }
        generateScriptCode(writer, null);
        return writer;
    }

    /**
     * This class returns WAS_ALREADY_LOADED itself; any other value comes from the installation
     * handler.
     */
    public enum InstallationLoadedResult {WAS_ALREADY_LOADED, INSTALLATION_LOADED, INSTALLATION_LOAD_FAILED, INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM};

    InstallationLoadedResult loadRobotInstallationForProgram() {
        return loadRobotInstallationForProgram(directory, robotEnvironmentFileName);
    }

    public  InstallationLoadedResult loadRobotInstallationForProgram(String directory, String name) {

        // Once the user accepted a different installation, the check is skipped entirely.
        if (acceptToRunProgramWithDifferentInstallationLoaded) {
            return InstallationLoadedResult.WAS_ALREADY_LOADED;
        }

        if (activeInstallationMatchProgramsInstallation(directory, name)) {
            return InstallationLoadedResult.WAS_ALREADY_LOADED;
        }

        // Loading is delegated only when the active installation's directory and file name do not
        // both match.
        return programInstallationHandler.loadRobotInstallationForProgram(directory, name);
	}

    private boolean activeInstallationMatchProgramsInstallation(String directory, String name) {
        RobotInstallation currentInstallation = installationLookupService.getInstallation();
        // Both directory and file name must be equal for the active installation to count as the
        // program's own.
        if (EqualsUtil.equals(currentInstallation.getDirectory(), directory)) {
            if (EqualsUtil.equals(currentInstallation.getFileName(), name)) {
                return true;
            }
        }
        return false;
    }

    public void setAcceptToRunProgramWithDifferentInstallationLoaded() {
        acceptToRunProgramWithDifferentInstallationLoaded = true;
    }

    public void generateScriptCode(ScriptWriter writer, JointPositionVector startPos) {

        // The lookup is cleared first because the installation preamble refills it during this
        // pass.
        scriptGeneratorLookup.clear();

        scriptBegin(writer);
        calculateLabelGeneration();
        writer.defineFunction(getScriptName());
        // Minimum indentation 1 keeps all body lines indented inside the program function until
        // the closing end.
        writer.setMinimumIndentation(1);

        // A start position is written only when one is given and defined.
        if (startPos != null && !startPos.isUndefined()) {
            writer.set_pos(startPos);
        }

        generatePreambleScriptCode(writer);
        getMainProgram().generateScriptCode(writer);
        // Indentation settings are restored before the function's closing end and scriptEnd.
        writer.setMinimumIndentation(0);
        writer.forceIndentation(1);
        writer.end();
        scriptEnd(writer);
    }
    public void rewind() {
        // Rewinding selects the main program.
        getMainProgram().setSelected();
    }

    /**
     * Thrown by stepForward when the current node is undefined.
     */
    public static class CannotSingleStepOnIncompleteProgram extends RuntimeException {}

    public ProgramActionResult stepForward(ProgramExecutor executor) {
        scriptGeneratorLookup.clear();
        // Without a selection model or a current node there is nothing to step from.
        final ProgramNode currentNodeLocal = getCurrentNode();
        if (currentNodeLocal == null) {
            return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
        }
        calculateLabelGeneration();
        ScriptWriter writer = new ScriptWriter();

        ProgramNode nextNode = null;
        // When there are several next nodes, the last one in the set's iteration order is taken.
        for (ProgramNode p: currentNodeLocal.getNextExecutionProgramNodes()) {
            nextNode = p;
        }

        // Descends through container nodes until a node without children is reached, stopping
        // early if the walk comes back to the current node.
        while (nextNode != null && nextNode.getNodeType().isChildrenAllowed() && nextNode != currentNodeLocal) {
            for (ProgramNode p: nextNode.getNextExecutionProgramNodes()) {
                nextNode = p;
            }
        }

        // This check comes after the next node is computed, so an undefined current node fails
        // before any selection changes.
        if (currentNodeLocal.isUndefined()) {
            throw new CannotSingleStepOnIncompleteProgram();
        }

        // Stepping on a container runs nothing; it only moves the selection to the next node.
        if (currentNodeLocal.getNodeType().isChildrenAllowed()) {
            if (nextNode != null) {
                nextNode.setSelected();
            }
            return ProgramActionResult.SUCCESS;
        }
        // Stepping on a call moves into the called sub-program without running anything.
        if (currentNodeLocal instanceof CallSubProgramNode) {
            CallSubProgramNode cspn = (CallSubProgramNode)currentNodeLocal;
            cspn.getSubProgramNodeToCall().setSelected();
        }
        else {
            writer.defineFunction("step_forward");
            if (currentNodeLocal instanceof PositionNode) {
                PositionNode posNode = (PositionNode) currentNodeLocal;
                if (posNode.getType() == PositionNodeType.FIXED) {
                    // The robot counts as in place if it is within 0.05 of the target, or within
                    // 0.01 of any FIXED predecessor. Only then is the move written as an unblended
                    // script step; otherwise the next node is selected and auto-move drives the
                    // robot to the target.
                    boolean foundAFromNodeThatIsHere = posNode.getJointPositionVector().epsilonEquals(RobotState.getLatestRobotState().jointPosition, 0.05);
                    Set<PositionNode> fromPositionNodes = posNode.getPreviousPositionNodes();
                    for (PositionNode pn: fromPositionNodes) {
                        if (Log.canLog(Log.Level.TRACE)) {
                            Log.trace(" Checking " + pn.toString());
                        }
                        if (pn.getType() == PositionNodeType.FIXED) {
                            if (pn.getJointPositionVector().epsilonEquals(RobotState.getLatestRobotState().jointPosition, 0.01)) {
                                foundAFromNodeThatIsHere = true;
                            }
                        }
                    }
                    if (foundAFromNodeThatIsHere) {
                        posNode.generatePreambleScript(writer);
                        posNode.generateScriptCodeNoBlend(writer);
                    } else {
                        if (nextNode != null) {
                            nextNode.setSelected();
                        }
                        // The auto-move result is returned directly, and no step script is
                        // executed in that case.
                        return autoMoveAndStep.moveTo(posNode.getJointPositionVector());
                    }

                } else if (posNode.getType() == PositionNodeType.RELATIVE) {
                    posNode.generatePreambleScript(writer);
                    posNode.generateScriptCodeNoBlend(writer);
                }
            } else {
                // Position nodes of other types write no motion, while non-position nodes write
                // their normal script code.
                currentNodeLocal.generateScriptCode(writer);
            }
            // At the end of the program a warning is shown, but the step function is still closed
            // and executed.
            if (nextNode == null) {
                URDialogCreator.showTitledWarningDialog(getTextResource().cannotStep(), getTextResource().endOfProgram());
            } else if (nextNode != currentNodeLocal) {
                // Writes the label so the execution display moves to the next node; this is
                // skipped when the next node is the current one.
                writer.writeProgramLabel(nextNode);
            }
            writer.end();
            executor.stepProgram(writer);
        }
        return ProgramActionResult.SUCCESS;
    }


    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    /**
     * For example "/p/pick.urp" gives directory "/p" and name "pick". A null file restores the
     * placeholder name and leaves the directory unchanged.
     */
    public void setName(File file) {
        if (file != null ) {
            directory = file.getParentFile().getPath();
            name = file.getName();
            // Remove the .urp extension if any.
            if (name.endsWith(".urp")) {
                name = name.substring(0,name.length()-4);
            }
        } else {
            setName(getTextResource().placeholderUnnamed());
        }
    }

	public String getScriptName() {
        // Each step narrows the name further toward a legal script identifier, and the last step
        // prefixes names that clash with reserved keywords.
        if (hasBeenSavedBefore) {
            String candidate = NamingUtils.makeFirstCharLetter(name);
            candidate = NamingUtils.makeLegalCharacters(candidate);
            candidate = removeNonAZ09Underscore(candidate);
            candidate = ensureNonEmpty(candidate);
            candidate = NamingUtils.makeReservedNamePrefixed(candidate, ReservedNames.getAllKeywords());
            return candidate;
        }
        // Every unsaved program gets the same script name, which is why equals never treats two of
        // them as equal.
        return "unnamed";

	}

    private String removeNonAZ09Underscore(String candidate) {
        // Drops every character outside ASCII letters, digits and underscore; for example
        // "pick-up" becomes "pickup".
        return candidate.replaceAll("[^a-zA-Z0-9_]","");
    }

    private String ensureNonEmpty(String candidate) {
        // Falls back to "P" when the stripping leaves nothing, such as a name made only of removed
        // characters.
        if (StringUtils.isNullOrOnlyWhitespace(candidate)) {
            candidate = "P";
        }
        return candidate;
    }

    public String getInstallationFileName() {
        return robotEnvironmentFileName;
    }

    @ProgramNodeChange
    public void setInstallationFileName(String installationFileName) {
        robotEnvironmentFileName = installationFileName;
    }




    public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}


	/**
	 * Only top-level children are checked. A child that is not a ProgramNode is logged and
	 * skipped, and the HashSet gives no particular order.
	 */
	public Set<ThreadNode> getThreads() {
		Set<ThreadNode> threads = new HashSet<ThreadNode>();
		Enumeration<?> topLevelNodes = children();
		while (topLevelNodes.hasMoreElements()) {
			ProgramNode p = null;
			try {
				p = (ProgramNode) topLevelNodes.nextElement();
			} catch (Exception e) {
				Log.error("A child of ProgramRootNode was non-ProgramNode: ", e);
			}
			if (p != null) {
				if (p instanceof ThreadNode) {
					threads.add((ThreadNode) p);
				}
			}
		}
		return threads;
	}


	/**
	 * Two programs are considered equal when both have been saved and their script names match.
	 *
	 * @param prn
	 * @return
	 */
    public boolean equals(ProgramRootNode prn) {
        boolean equals = false;

        if (prn != null) {
            if (getScriptName().equals(prn.getScriptName())) {
                if (!getScriptName().equals("unnamed")) {
                    equals = true;
                }
            }
        }

        return equals;
    }

	/**
	 * Static and volatile, so one flag is shared by every instance and a change is visible to
	 * other threads.
	 */
	private static volatile boolean programLoadingInProgress;

	public static boolean isProgramLoadingInProgress() {
		return programLoadingInProgress;
	}

	public static void setProgramLoadingInProgress(boolean inProgress) {
		programLoadingInProgress = inProgress;
	}

	public static boolean isSubTreeCloning() {
        return isSubTreeCloning;
    }

    public static void setSubTreeCloning(boolean isCloning) {
        isSubTreeCloning = isCloning;
    }


    /**
     * True when the node is wrapped by a suppressed node anywhere in the tree, or lies anywhere
     * below a wrapped node.
     */
    public boolean isSuppressed(ProgramNode programNode) {
        Enumeration<ProgramNode> en = preorderEnumeration();
        return isSuppressedNodeIn(en, programNode, false);
    }

    /**
     * Each suppressed node found starts a nested search of its wrapped node's subtree with the
     * flag set, so any match there counts; outside suppressed subtrees a plain match does not
     * count.
     */
    private static boolean isSuppressedNodeIn(Enumeration<ProgramNode> en, ProgramNode programNode, boolean isUnderSuppressedNode) {
        while(en.hasMoreElements()) {
            ProgramNode pn = en.nextElement();
            if (pn instanceof SuppressedNode) {
                ProgramNode node = ((SuppressedNode) pn).getSuppressedNode();
                if (programNode.equals(node) || isSuppressedNodeIn(node.preorderEnumeration(), programNode, true)) {
                    return true;
                }
            } else if (isUnderSuppressedNode && programNode.equals(pn)){
                return true;
            }
        }
        return false;
    }
}
