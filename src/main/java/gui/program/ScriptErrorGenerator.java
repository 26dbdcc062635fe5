package gui.program;

import com.ur.view.scripting.ScriptWriter;

/**
 * An interface for {@link ScriptGenerator}s that can handle reported script errors
 */
public interface ScriptErrorGenerator {

	/**
	 * Records the script position at which an error was reported.
	 */
	void setScriptError(ScriptWriter.ScriptPosition scriptPosition);

	ScriptError getScriptError();

	boolean hasScriptError();

	void clearScriptError();
}
