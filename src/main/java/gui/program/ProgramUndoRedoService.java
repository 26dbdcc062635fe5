package gui.program;

import com.ur.reversible.UndoRedoServiceImpl;

import javax.inject.Singleton;

/**
 * The undo and redo history of the program's changes.
 */
@Singleton
public class ProgramUndoRedoService extends UndoRedoServiceImpl<ProgramNode> {
}
