/*
 * Swing command panel for editing a TimerNode. Radio buttons choose the node's timer action, and a
 * drop-down offers the program's timer variables. The drop-down model is rebuilt whenever the card
 * is updated, the action changes or a new variable is created, so the list and its selection
 * always follow the node's current state. Subclasses must create the widgets this class reads
 * (radioButtons, variableDropDown, renameVariableButton) before enter or any handler runs.
 */
package gui.commandpanels;

import com.ur.domain.services.UniqueByName;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.swing.EnumButtonGroup;
import com.ur.util.CollectionUtils;
import com.ur.util.Conjunction;
import com.ur.util.Predicate;
import com.ur.view.gui.ViewContext;
import com.ur.view.variables.core.TimerProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.EntityFactory;
import gui.program.ProgramReadonlyService;
import gui.program.TimerNode;
import gui.program.validation.TimerNodeValidationStrategyProvider;
import gui.swing.renderers.VariableComboBoxModel;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public abstract class TimerCard extends CommandPanel<TimerNode>
{
  /**
   * Identifiers made by suffixing the full class name, so they stay distinct from the same words
   * used by other cards.
   */
  public static final String START_TIMER = "startTimer." + TimerCard.class.getName();
  public static final String STOP_TIMER = "stopTimer." + TimerCard.class.getName();
  public static final String RESET_TIMER = "resetTimer." + TimerCard.class.getName();
  public static final String RENAME_VARIABLE = "renameVariable." + TimerCard.class.getName();
  public static final String VARIABLE_SELECTOR = "variableSelector." + TimerCard.class.getName();

  /**
   * Sentinel drop-down entry, read once from the language pack; the handler tells it apart from
   * real variables by reference comparison.
   */
  private static String CREATE_NEW_VARIABLE_STRING = LanguagePack.getTextResource().createNew();
  protected JLabel explanationLabel;
  protected JButton renameVariableButton;
  protected JComboBox variableDropDown;
  protected EnumButtonGroup<TimerNode.TimerAction> radioButtons;

  protected JRadioButton noneSelectedInvisibleRadioButton;
  protected JRadioButton startButton;
  protected JRadioButton stopButton;
  protected JRadioButton resetButton;
  private final EntityFactory entityFactory;
  private final VariableLookupService lookupService;
  protected ViewContext viewContext;

  protected TimerCard(
    ProgramReadonlyService programReadOnlyService,
    TimerNodeValidationStrategyProvider timerNodeValidationStrategyProvider,
    EntityFactory entityFactory,
    VariableLookupService lookupService,
    ViewContext viewContext)
  {
    super(TimerNode.class, programReadOnlyService);
    this.entityFactory = entityFactory;
    this.lookupService = lookupService;
    this.viewContext = viewContext;
  }

  @Override
  protected void updateCard()
  {
    makeVariableSelectorComboBoxModel();
  }

  @Override
  public void enter(Object context)
  {
    // super.enter runs first because the lines below read node, which is presumably set by that
    // call.
    super.enter(context);
    radioButtons.select(node.getTimerAction());
    variableDropDown.setSelectedItem(node.getVariable());
  }

  /**
   * Rebuilds the list because the create-new entry appears only for START.
   */
  protected void timerActionSelectedActionPerformed(TimerNode.TimerAction timerAction) {
    node.setTimerAction(timerAction);
    makeVariableSelectorComboBoxModel();
  }

  protected void variableSelectorComboBoxActionPerformed() {
    Object selectedItem = variableDropDown.getSelectedItem();
    // Picking the sentinel creates a fresh variable; the String fails the instanceof test below,
    // so nothing else runs for it.
    if (selectedItem == CREATE_NEW_VARIABLE_STRING)
      makeNewVariableAndAssignToNode();
    if (selectedItem instanceof TimerProgramVariable) {
      node.setVariable((TimerProgramVariable) selectedItem);
      renameVariableButton.setEnabled(true);
    }
  }

  private void makeNewVariableAndAssignToNode()
  {
    TimerProgramVariable variable = entityFactory.createTimerVariable();
    // Assigning before the rebuild lets the new model select this variable instead of falling back
    // to the first entry.
    node.setVariable(variable);
    makeVariableSelectorComboBoxModel();
  }
  
  /**
   * Lists each timer variable once per name, keeping only Variable instances. The create-new entry
   * goes on top when applicable. The selection is the node's variable if it has one, else element
   * 0.
   */
  private void makeVariableSelectorComboBoxModel() {
    Collection<NamedEntity> variables = lookupService.getVariablesByType(TimerProgramVariable.class);
    VariableComboBoxModel comboBoxModel = new VariableComboBoxModel();
    if (hasComboboxTopElement())
      comboBoxModel.addElement(CREATE_NEW_VARIABLE_STRING);
    comboBoxModel.addVariables(CollectionUtils.filter(variables, new Conjunction(new UniqueByName(), new Predicate.ByType(Variable.class))));
    if (node.getVariable() == null)
      comboBoxModel.setSelectedItem(comboBoxModel.getElementAt(0));
    else
      comboBoxModel.selectVariable(node.getVariable());

    variableDropDown.setModel(comboBoxModel);
    renameVariableButton.setEnabled(true);
  }
  
  /**
   * True only for TimerAction.START.
   */
  private boolean hasComboboxTopElement() {
    if (this.node.getTimerAction() == TimerNode.TimerAction.START)
    {
      return true;
    }
    return false;
  }

}
