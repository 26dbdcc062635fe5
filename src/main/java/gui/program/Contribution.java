package gui.program;

import com.ur.view.scripting.ChildrenScriptWriter;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * Redeclares clone as public with return type Contribution and no checked exception, so callers
 * can copy without casting or catching CloneNotSupportedException.
 */
public interface Contribution extends ProgramNodeType, Cloneable{
	
	public void setNode(ContributableProgramNode node);
	
	public void setId(String id);
	
	public void setProgramNodeModel(TypedProgramNodeModel model);
	
	public TypedProgramNodeModel getProgramNodeModel();
	
	public String getId();
	
	public Contribution clone();
	
	/**Creates a new node of this type, and also clones the model.*/
	public ContributableProgramNode createNodeWithModelCloned();
	
	public String getTitle();
	
	/**Tree title is typically the same as {@link #getTitle()}, although some nodes
	 * might want to show a slightly different title in the program tree*/
	public String getTreeTitle();
	
	/**Returns the value of the named bundle attribute.*/
	public String getBundleAttribute(String name);
	
	public JComponent getView();
	
	/**Returns the view to use when this Node is not properly configured.*/
	public JComponent getErrorView();
	
	public boolean openView();
	
	public void closeView();
	
	public boolean isUndefined();
	
	/**Determines whether this node is a third party node.*/
	public boolean isThirdParty();
	
	/**
	 * Generation receives a separate childrenWriter next to the main writer and returns a
	 * ScriptWriter.
	 */
	public ScriptWriter generateScriptCode(ScriptWriter writer, ChildrenScriptWriter childrenWriter);
	
	public boolean isNonUserInsertable(); 
	
	/**Returns the variables referenced by this Contribution.*/
	public Collection<Variable> getReferencedVariables();
	
	/**Returns true if a substitution took place at least in one entity
	 * within this Contribution*/
	public boolean doSubstituteReference(Object reference, Object substitute);
	
	/**
	 * Takes the source contribution to read meta info from.
	 */
	public void cloneMetaInfo(Contribution source);
	
	public void showExceptionDialog(Exception e);
}
