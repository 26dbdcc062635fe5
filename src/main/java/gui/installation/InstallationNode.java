package gui.installation;

import com.ur.view.scripting.ScriptWriter;

import gui.polyscope.setup.InstallationNodeInfo;
import gui.program.ScriptError;
import gui.tools.LanguagePack;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This class is extended by installation node classes to attach an installation script generator 
 * and implement some common methods
 */
public abstract class InstallationNode
{
	private final InstallationScriptGenerator installationScriptGenerator;
	
	protected InstallationNode()
	{
		// The generator registers this node in a static registry while this constructor runs,
		// before subclass fields are set. Every node stays registered until the registry is
		// pruned.
		this.installationScriptGenerator = new InstallationScriptGenerator(this);
	}
	
	/**
	 * Get this installation nodes {@link InstallationScriptGenerator}
	 * @return the {@link InstallationScriptGenerator}
	 */
	public InstallationScriptGenerator getScriptGenerator()
	{
		return installationScriptGenerator;
	}
	
	/**
	 * Create this {@link gui.installation.InstallationNode}'s {@link ScriptError} with the type name of this {@link gui.installation.InstallationNode}
	 * @param scriptPosition the {@link ScriptWriter.ScriptPosition}
	 * @return the {@link ScriptError}
	 */
	public ScriptError createScriptError(ScriptWriter.ScriptPosition scriptPosition) // scriptPosition is not used
	{
		// The error holds the localized installation label and the subclass type name.
		return new ScriptError(LanguagePack.getTextResource().installationNode(), getTypeName());
	}

	/**
	 * Returns the first element in the given enumeration that references this node.
	 * @param elements list to check
	 * @return {@link InstallationNodeInfo} found, or null
	 */
	public InstallationNodeInfo getFirstReference(Enumeration<?> elements){
		// Collections.list uses up the enumeration, so it cannot be walked again afterwards.
		return getFirstReference(Collections.list(elements));
	}
	
	/**
	 * Returns the first element in the given list that references this node.
	 * @param list to check
	 * @return {@link InstallationNodeInfo} found, or null
	 */
	public InstallationNodeInfo getFirstReference(List<?> list){
		for(Object element: list){
			// Matching is by identity of the referenced node. Other element types are skipped, and
			// the first match wins.
			if(element instanceof InstallationNodeInfo && ((InstallationNodeInfo)element).getInstallationNode() == this){
				return (InstallationNodeInfo)element;
			}
		}
		return null;
	}

/**
 * Get the Robot Installation Preamble {@link ScriptWriter}
 * @param writer the {@link ScriptWriter}
 * @return the {@link ScriptWriter} used
 */	
	public abstract ScriptWriter generatePreambleScript(ScriptWriter writer);

/**
 * Get the name of the installation node
 * @return the installation node name
 */
	public abstract String getTypeName();

/**
 * Clear all script errors from the {@link InstallationNode}
 */
	public void clearErrors(){
		getScriptGenerator().clearScriptError();
	}

/**
 * Check if the {@link InstallationNode} has an error
 */
	public boolean hasError()
	{
		return getScriptGenerator().hasScriptError();
	}

}
