package gui.program;

import com.ur.polyscope.viewfacade.NamedEntityObserver;
import com.ur.view.variables.core.ProgramVariable;

/**
 * An observer for program variables.
 */
public interface ProgramVariableObserver extends NamedEntityObserver<ProgramVariable> {}
