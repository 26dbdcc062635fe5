package gui.polyscope;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.viewfacade.program.IProgramRootNode;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleAction;
import com.ur.reversible.ReversibleSequence;
import com.ur.reversible.UndoRedoListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.program.ProgramNode;
import gui.program.ProgramRootNodeSave;
import gui.program.ProgramUndoRedoService;

import java.io.File;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Tracks whether the program has changed since it was last saved. When the program is saved, a new program is created or a change occurs to
 * the program state (recording change, undo action), this class notifies its change listeners.
 */
@Singleton
public class SaveProgramService implements UndoRedoListener<ProgramNode>, ProgramEventListener {

	private final FilePersistence filePersistence;

	/**
	 * Top of undo stack at the last save, compared by identity. Null matches an empty undo stack.
	 */
	private Reversible<ProgramNode> lastActionOnSave;
	private final EventListenerList listeners;
	/**
	 * Mirrors of the undo/redo history, kept only from the listener notifications.
	 */
	private final Stack<Reversible<ProgramNode>> undoStack;
	private final Stack<Reversible<ProgramNode>> redoStack;
	private final ProgramRootNodeSave programRootNodeSave;

	@Inject
	public SaveProgramService(FilePersistence filePersistence, ProgramUndoRedoService program, ProgramRootNodeSave programRootNodeSave) {
		this.filePersistence = filePersistence; 
		this.undoStack = new Stack<>();
		this.redoStack = new Stack<>();
		this.listeners = new EventListenerList();
		this.programRootNodeSave = programRootNodeSave;
		
		program.addListener(this);
		EventNotificationService.register(this, ProgramEventListener.class, this);
		this.lastActionOnSave = null;
	}

	/**
	 * Adds a change listener to this class
	 * @param listener A change listener
	 */
	public void addChangeListener(ChangeListener listener) {
		this.listeners.add(ChangeListener.class, listener);
	}

	/**
	 * Method that needs to be called from outside the class when the program changes Typically this program should be called when the datamodel of the UI is changed. Changes are for
	 * example made when a new program is created, or it is loaded from disk
	 */
	public void programChanged() {
		// A fresh instance is never on the undo stack, so hasChanges stays true until the next
		// save or new program.
		this.lastActionOnSave = new ProgramChangedAction();
		fireChangeEvent();
	}

	public void perform(final ReversibleAction action, final Reversible<ProgramNode> actionCommand) {
		switch (action) {
		case PostUndo:
			// Assumes every undo or redo notification pairs with an earlier push; on an empty
			// mirror stack pop throws.
			moveReversibleFromUndoToRedoStack(actionCommand);
			break;
		case PostRedo:
			moveReversibleFromRedoToUndoStack(actionCommand);
			break;
		case ConsumeNew:
			addNewReversible(actionCommand);
			break;
		default:
			break;
		}
		fireChangeEvent();
	}

	private void moveReversibleFromUndoToRedoStack(Reversible<ProgramNode> reversibleNew) {
		Reversible<ProgramNode> reversibleOld = undoStack.pop();
		// When both are sequences of equal size the old instance is kept. Then undo followed by
		// redo puts the very object stored in lastActionOnSave back on top, and hasChanges becomes
		// false again.
		Reversible<ProgramNode> reversible = isSameSize(reversibleNew, reversibleOld) ? reversibleOld : reversibleNew;
		redoStack.push(reversible);
	}

	private boolean isSameSize(Reversible<ProgramNode> reversibleNew, Reversible<ProgramNode> reversibleOld) {
		// Only ReversibleSequence sizes are compared; any other type always takes the new
		// instance.
		if (reversibleNew instanceof ReversibleSequence && reversibleOld instanceof ReversibleSequence) {
			if (((ReversibleSequence) reversibleNew).size() == ((ReversibleSequence) reversibleOld).size()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void moveReversibleFromRedoToUndoStack(Reversible<ProgramNode> reversibleNew) {
		Reversible<ProgramNode> reversibleOld = redoStack.pop();
		Reversible<ProgramNode> reversible = isSameSize(reversibleNew, reversibleOld) ? reversibleOld : reversibleNew;
		undoStack.push(reversible);
	}

	private void addNewReversible(Reversible<ProgramNode> reversible) {
		undoStack.push(reversible);
	}

	public void handleProgramEvent(ProgramEventType evt) {
		switch (evt) {
		case POST_NEW_PROGRAM:
			// Clears the marker and both stacks so a new program reports no changes.
			this.lastActionOnSave = null;
			this.undoStack.clear();
			this.redoStack.clear();
			fireChangeEvent();
			break;
		case POST_PROGRAM_SAVE:
			this.lastActionOnSave = getLatestUndoable();
			fireChangeEvent();
			break;
		default:
			break;
		}
	}

	public void handleProgramEvent(final ProgramEventType evt, final IProgramRootNode programRootNode) {
		handleProgramEvent(evt);
	}

	public void handleProgramEvent(final ProgramEventType evt, final File programFile) {
		handleProgramEvent(evt);
	}

	/**
	 * Fires a change event to all the listeners
	 */
	private void fireChangeEvent() {
		final ChangeEvent changeEvent = new ChangeEvent(this);
		for (final ChangeListener each : this.listeners.getListeners(ChangeListener.class)) {
			each.stateChanged(changeEvent);
		}
	}

	/**
	 * Method that returns whether or not the program has been changed since it was last saved.
	 * @return true if the program is changed, false otherwise
	 */
	public boolean hasChanges() {
		// Identity, not equals: only the exact object saved counts as unchanged.
		return lastActionOnSave != getLatestUndoable();
	}

	public void saveProgram() {
		ProgramRootNodePersistence.saveProgram(this.filePersistence, programRootNodeSave);
	}

	public void saveAsProgram() {
		ProgramRootNodePersistence.saveProgramAs(filePersistence, programRootNodeSave);
	}

	public Date getLastSavedDate() {
		File programFile = DashBoard.getProgram().getProgramFile();
		// A date is given only for a saved file with no unsaved changes.
		if (programFile != null && !hasChanges()) {
			return new Date(programFile.lastModified());
		} else {
			return null;
		}
	}

	private Reversible<ProgramNode> getLatestUndoable() {
		Reversible<ProgramNode> reversible = null;
		try {
			// An empty stack yields null, matching the null marker.
			reversible = this.undoStack.peek();
		} catch (EmptyStackException e) {
			// Empty stack
		}
		return reversible;
	}

	private class ProgramChangedAction implements Reversible<ProgramNode> {

		@Override
		public ProgramNode getTarget() {
			return null;
		}

		public void undo() {
			// No action
		}

	}



}
