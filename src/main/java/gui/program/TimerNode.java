/*
 * Represents a program step that starts, stops or resets a timer variable. Each setter compares
 * with the current value and calls textHasChanged only on a real change. The static aroundBody
 * methods give the setVariable body to the closure classes, one of them routed through the
 * undo/redo aspect. isUndefined decides whether generateScriptCode writes a command between
 * scriptBegin and scriptEnd.
 */
package gui.program;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.view.polyscope.interception.ProgramEntitiesChangeAspect;
import com.ur.view.polyscope.interception.ProgramUndoRedoAspect;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.TimerProgramVariable;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.TimerCard;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class TimerNode extends ProgramNode implements Cloneable
{
  /**
   * UNDEFINED is the starting action and keeps the node undefined until another action is chosen.
   */
  public enum TimerAction
  {
    START,
    STOP,
    RESET,
    UNDEFINED;
  }

  private TimerProgramVariable variable;

  private TimerAction timerAction = TimerAction.UNDEFINED;

  private TextResource textResource;

  @Inject
  public TimerNode(TextResource textResource)
  {
    this.textResource = textResource;
    nodeTypeName = LanguagePack.getCommandNamesResource().Timer();
  }

  @Override
  public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass()
  {
    return TimerCard.class;
  }

  public TimerProgramVariable getVariable()
  {
    return variable;
  }

  @ProgramEntitiesChange
  @ProgramNodeChange
  public void setVariable(TimerProgramVariable variable)
  {
    // EqualsUtil compares old and new, so setting the same variable again triggers nothing.
    if(!EqualsUtil.equals(getVariable(), variable)) {
      this.variable = variable;
      textHasChanged();
    }
  }

  /**
   * The body of setVariable, as the first commit's around closures run it.
   */
  static final void setVariable_aroundBody0(TimerNode node, TimerProgramVariable variable, JoinPoint joinPoint)
  {
    if(!EqualsUtil.equals(node.getVariable(), variable)) {
      node.variable = variable;
      node.textHasChanged();
    }
  }

  /**
   * That body within the undo/redo advice, as the first commit's around closures run it.
   */
  static final void setVariable_aroundBody2(TimerNode node, TimerProgramVariable variable, JoinPoint joinPoint)
  {
    try {
      // Runs the plain body, wrapped in a Closure1, inside the undo/redo advice; anything thrown,
      // checked or not, leaves through rethrow unchanged.
      ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
          new TimerNode$AjcClosure1(new Object[] {node, variable, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch(Throwable thrown) {
      throw TimerNode.<RuntimeException>rethrow(thrown);
    }
  }

  /**
   * Casts to the inferred unchecked type so a checked Throwable escapes without a throws clause;
   * it always throws and never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Skips both the equality check and textHasChanged.
   */
  public void setVariableWithoutChangeNotification(TimerProgramVariable variable)
  {
    this.variable = variable;
  }

  public String getVariableName()
  {
    // Requires a variable to be set, since the name is read from it.
    return getVariable().getName();
  }

  @ProgramNodeChange
  @CompoundProgramChange
  public void setVariableName(String newName)
  {
    if(!EqualsUtil.equals(getVariableName(), newName)) {
      // Renames the variable object itself, so every holder of that object sees the new name.
      getVariable().setName(newName);
      textHasChanged();
    }
  }

  public TimerAction getTimerAction()
  {
    return timerAction;
  }

  @ProgramEntitiesChange
  @ProgramNodeChange
  public void setTimerAction(TimerAction timerAction)
  {
    if(this.timerAction != timerAction) {
      this.timerAction = timerAction;
      textHasChanged();
    }
  }

  @Override
  public boolean isUndefined()
  {
    // The null check must come before isUndefined is called on the variable.
    return timerAction == TimerAction.UNDEFINED || getVariable() == null || getVariable().isUndefined();
  }

  @Override
  public ScriptWriter generateScriptCode(final ScriptWriter writer)
  {

    scriptBegin(writer);

    if(!isUndefined()) {
      writer.writeProgramLabel(this);
      String variableBaseName = getVariable().getScriptName();
      StringBuilder command = new StringBuilder();
      // For script name timer_a, START and STOP assign True or False to the name built from
      // timer_a plus the _is_counting suffix, while RESET writes timer_a = 0.
      switch(timerAction) {
      case START:
        command.append(TimerScriptGeneration.getTimerIsCountingVariableName(variableBaseName));
        command.append(" = True");
        break;
      case STOP:
        command.append(TimerScriptGeneration.getTimerIsCountingVariableName(variableBaseName));
        command.append(" = False");
        break;
      case RESET:
        command.append(variableBaseName);
        command.append(" = 0");
        break;
      default:
        break;
      }

      writer.appendLine(command.toString());
    }

    scriptEnd(writer);

    return writer;
  }

  @Override
  @ProgramEntitiesChange
  protected boolean doSubstituteReference(final Object original, final Object substitute)
  {
    boolean ret = false;

    // Matches by identity; a substitute of another type leaves the variable unchanged and reports
    // false.
    if(variable == original && substitute instanceof TimerProgramVariable) {
      variable = (TimerProgramVariable) substitute;
      ret = true;
    }

    return ret;
  }

  @Override
  public TimerNode clone()
  {
    return (TimerNode) super.clone();
  }

  @Override
  protected void getInternalProgramEntities(final Collection<Object> entities)
  {
    entities.add(variable);
  }

  @Override
  public String toString()
  {
    StringBuffer s = new StringBuffer();
    // With no variable and action START the label is ... then a colon and the localized start
    // text; UNDEFINED adds no suffix.
    if(getVariable() == null)
      s.append("...");
    else
      s.append(getVariable());

    switch(timerAction) {
    case START:
      s.append(": ");
      s.append(textResource.StartTimer());
      break;
    case STOP:
      s.append(": ");
      s.append(textResource.StopTimer());
      break;
    case RESET:
      s.append(": ");
      s.append(textResource.ResetTimer());
      break;
    default:
      break;
    }

    return s.toString();
  }



}
