package gui.installation;

import com.ur.view.modbus.ModbusComponent;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.domain.InstallationVariables;

import gui.program.ScriptError;
import gui.program.ScriptGenerator;
import gui.program.ScriptGeneratorLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Script generator for one installation node. It marks the node's preamble range in a lookup and
 * holds the node's script error.
 */
public class InstallationScriptGenerator implements ScriptGenerator
{
	private final InstallationNode installationNode;
	private ScriptGeneratorLookup scriptGeneratorLookup = null;
	/**
	 * It starts with an empty error. setScriptError replaces this object instead of changing it.
	 */
	private ScriptError scriptError = new ScriptError();
	
	// All installation nodes that have created a script generator
	private static List<RobotInstallationNodeRegistration> robotInstallationNodes = new ArrayList<RobotInstallationNodeRegistration>();
	
	/**
	 * Every generator adds its node to the shared static registry. The list only shrinks in
	 * clearRuntimeExceptionRegister.
	 */
	InstallationScriptGenerator(InstallationNode installationNode)
	{
		this.installationNode = installationNode;
		registerRobotInstallationNode(installationNode);
	}
	
	/**
	 * Get the {@link gui.installation.InstallationNode} for the generator
	 * @return the {@link gui.installation.InstallationNode}
	 */
	public InstallationNode getInstallationNode()
	{
		return this.installationNode;
	}

	/**
	 * Check if this {@link gui.installation.InstallationNode} has a script error
	 * @return true if there is a script error
	 */
	@Override
	public boolean hasScriptError()
	{
		return scriptError.hasError();
	}
	
	/**
	 * Clear this {@link InstallationNode}'s Script Error
	 */
	@Override
	public void clearScriptError()
	{
		this.scriptError.clear();
	}
	
	/**
	 * Get this {@link InstallationNode}'s ScriptError
	 * @return the {@link ScriptError}
	 */
	@Override
	public ScriptError getScriptError()
	{
		return this.scriptError;
	}
	
	/**
	 * Set this {@link InstallationNode}'s ScriptError
	 * @param scriptPosition the {@link ScriptWriter.ScriptPosition}
	 */
	@Override
	public void setScriptError(ScriptWriter.ScriptPosition scriptPosition)
	{
		// Anyone holding the old error from getScriptError keeps the old object and will not see
		// this new one.
		this.scriptError = installationNode.createScriptError(scriptPosition);
	}
	
	/**
	 * Begin the script for this {@link InstallationNode}
	 * @param writer the {@link ScriptWriter}
	 */
	@Override
	public void scriptBegin(ScriptWriter writer)
	{
		scriptBegin(this,writer);
	}
	
	/**
	 * End the script for this {@link InstallationNode}
	 * @param writer the {@link ScriptWriter}
	 */
	@Override
	public void scriptEnd(ScriptWriter writer)
	{
		scriptEnd(this,writer);
	}
	
	public void scriptBegin(ScriptGenerator generator, ScriptWriter writer)
	{
		// Without a lookup, range marks are skipped silently, but writing still works.
		if (scriptGeneratorLookup != null)
			scriptGeneratorLookup.markBeginScript(generator, writer);
	}

	public void scriptEnd(ScriptGenerator generator, ScriptWriter writer)
	{
		if (scriptGeneratorLookup != null)
			scriptGeneratorLookup.markEndScript(generator, writer);
	}

	public ScriptGeneratorLookup getScriptGeneratorLookup()
	{
		return this.scriptGeneratorLookup;
	}

	public void setScriptGeneratorLookup(ScriptGeneratorLookup scriptGeneratorLookup)
	{
		// A null lookup is ignored, so the previous lookup stays and this field cannot be cleared
		// back to null.
		if (scriptGeneratorLookup != null)
			this.scriptGeneratorLookup = scriptGeneratorLookup;
	}

	/**
	 * Generate the Script for this {@link InstallationNode} with its {@link ScriptGeneratorLookup}
	 * @param writer the {@link ScriptWriter}
	 * @param scriptGeneratorLookup the {@link ScriptGeneratorLookup} to mark the script range in
	 * @return {@link InstallationNode}'s ScriptWriter
	 */
	public ScriptWriter generateScriptCodeWithRangeEncapsulation(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup)
	{
		// Order matters: the begin and end marks must surround the preamble so the lookup range
		// covers exactly that output. A null lookup falls back to the one set earlier.
		setScriptGeneratorLookup(scriptGeneratorLookup);
		scriptBegin(writer);
		this.installationNode.generatePreambleScript(writer);
		scriptEnd(writer);
		return writer;
	}

	/**
	 * Unregister the nodes of an old {@link gui.installation.RobotInstallation} and clear the errors of all remaining nodes
	 * @param oldInstallation the old {@link gui.installation.RobotInstallation} to remove
	 */
	public static synchronized void clearRuntimeExceptionRegister(RobotInstallation oldInstallation)
	{
		// A new list is built and swapped in instead of removing entries while iterating, which
		// avoids a ConcurrentModificationException.
		List<RobotInstallationNodeRegistration> updatedRobotInstallationNodes = new ArrayList<RobotInstallationNodeRegistration>();
		for(RobotInstallationNodeRegistration registration : robotInstallationNodes)
		{
			// A null oldInstallation keeps every node. Otherwise the installation, its variables
			// component and its modbus node are dropped by identity. Every kept node has its
			// errors cleared.
			if(oldInstallation == null || 
					!(registration.node == oldInstallation 
					|| registration.node == oldInstallation.getComponent(InstallationVariables.class)
					|| registration.node == oldInstallation.getComponent(ModbusComponent.class).getModbus()))
			{
				updatedRobotInstallationNodes.add(registration);
				registration.node.clearErrors();
			}

		}
		robotInstallationNodes = updatedRobotInstallationNodes;
	}

	/**
	 * This is a static synchronized method, so it uses the same class lock as
	 * clearRuntimeExceptionRegister.
	 */
	private static synchronized void registerRobotInstallationNode(InstallationNode node)
	{
		RobotInstallationNodeRegistration registration = new RobotInstallationNodeRegistration(node);
		robotInstallationNodes.add(registration);
	}

	/**
	 * Registration entry for an installation node
	 */
	static class RobotInstallationNodeRegistration
	{
		public InstallationNode node;

		/**
		 * Create a registration entry
		 * @param node the {@link InstallationNode} to register
		 */
		RobotInstallationNodeRegistration(InstallationNode node)
		{
			this.node = node;
		}
	}
}
