package gui.program;

import com.ur.view.scripting.ScriptWriter;

/**
 * An interface for classes that are capable of generating script code for the
 * polyscope backend via a {@link ScriptWriter}.
 */
public interface ScriptGenerator extends ScriptErrorGenerator {

	/**
	 * Marks the begining of the script section codified by this generator in
	 * the {@link ScriptWriter}
	 * 
	 * @param scriptWriter
	 *            to get the begin script postion from
	 */
	void scriptBegin(ScriptWriter scriptWriter);

	/**
	 * Marks the end of the script section codified by this generator in the
	 * {@link ScriptWriter}
	 * 
	 * @param scriptWriter
	 *            to get the end script postion from
	 */
	void scriptEnd(ScriptWriter scriptWriter);
}
