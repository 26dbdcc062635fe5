/*
 * Swing action behind the goto-executing-node button, also acting as the view whose enabled state
 * the execution indicator toggles. It starts disabled. When triggered it selects the last
 * executing node and disables itself; while the program is playing, it also clears the user
 * selection so following labels move the selection again.
 */
package com.ur.view.program.execution;

import com.ur.monitor.model.ProgramInfo;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import gui.polyscope.DashBoard;
import gui.polyscope.program.ProgramIndicatorView;
import gui.program.ProgramNode;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.JTree;

class ProgramExecutionIndicatorAction extends AbstractActionDefinition implements ProgramIndicatorView
{
  private ProgramExecutionIndicator executionIndicator;

  @Inject
  public ProgramExecutionIndicatorAction( ProgramExecutionIndicator executionIndicator )
  {
    this.executionIndicator = executionIndicator;
    // This icon also fixes the button's size in GotoExecutingNodeButton.
    putValue( SMALL_ICON, ImageResource.programGotoExecutingNode() );
    putValue( "Function", ActionDefinition.Function.TOOLBAR );
    putValue( "HelpId", "gui:program_execution_indication" );
    setEnabled( false );
  }

  /**
   * Called from the GotoExecutingNodeButton constructor and links the shared indicator to both the
   * tree and this action.
   */
  public void setProgramTree( JTree tree )
  {
    executionIndicator.setProgramTree( tree );
    executionIndicator.setIndicatorAction( this );
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    ProgramNode executingNode = executionIndicator.getLastExecutedProgramNode();

    if( executingNode != null )
    {
      if( DashBoard.getUserProgramState() == ProgramInfo.ProgramState.PLAYING )
      {
        executionIndicator.clearUserSelection();
      }
      executingNode.setSelected();
      enableGotoExecutingNodeButton( false );
    }
  }

  @Override
  public void enableGotoExecutingNodeButton( boolean enable )
  {
    // Calls setEnabled only on a real change, which avoids a redundant repaint of the panel.
    if( isEnabled() != enable )
    {
      setEnabled( enable );
    }
  }

}
