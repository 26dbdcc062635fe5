/*
 * Singleton that follows program execution from PROGRAM_LABEL robot messages. It flags the
 * matching tree node as executing and selects it unless the user has clicked a node, and it
 * refreshes the changed rows. The goto button is enabled only while there is a last executing node
 * and the user has made a selection. RUNTIME_EXCEPTION messages map a script position to its
 * generator and mark the error there. A new program resets all state. Mouse clicks arrive only
 * after setProgramTree, and button updates only after setIndicatorAction.
 */
package com.ur.view.program.execution;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.scripting.ScriptWriter;

import gui.polyscope.DashBoard;
import gui.polyscope.program.ProgramIndicatorView;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.MainProgram;
import gui.program.ProgramNode;
import gui.program.ProgramNodeAncestorIterator;
import gui.program.ProgramRootNode;
import gui.program.ScriptGenerator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Singleton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

@Singleton
class ProgramExecutionIndicator extends MouseAdapter implements RobotMessageListener
{
  /**
   * Sentinel for "no executing node". A label message that carries this id is logged as illegal.
   */
  private static final int NO_PROGRAM_NODE_SELECTED = -1;
  private ProgramIndicatorView programPanel;
  private ProgramNode lastExecutingNode = null;
  /**
   * Set by clicking a tree node; while true, incoming labels stop moving the selection and the
   * goto button may be enabled.
   */
  private boolean userNodeSelectionEnabled = false;
  private JTree tree;
  private int executingId = NO_PROGRAM_NODE_SELECTED;

  public ProgramExecutionIndicator()
  {
    // Registers itself once at construction, which the singleton scope keeps to a single
    // registration.
    EventNotificationService.register( this, RobotMessageListener.class, this );
    EventNotificationService.register( this, ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPreNewProgram()
      {
        lastExecutingNode = null;
        executingId = NO_PROGRAM_NODE_SELECTED;
        clearUserSelection();
        updateGotoExecutingNodeButton();
      }
    });
  }

  public void setProgramTree( JTree tree )
  {
    this.tree = tree;
    tree.addMouseListener( this );
  }

  public void setIndicatorAction( ProgramIndicatorView programPanel )
  {
    this.programPanel = programPanel;
  }

  @Override
  public void mouseClicked( MouseEvent e )
  {
    // A click on empty space turns user selection off, so the next label moves the selection back
    // to the executing node.
    TreePath selectedPath = tree.getPathForLocation( e.getX(), e.getY() );

    if( selectedPath != null )
    {
      userNodeSelectionEnabled = true;
      tree.setSelectionPath( selectedPath );
    }
    else
    {
      userNodeSelectionEnabled = false;
    }

    updateGotoExecutingNodeButton();
  }

  @Override
  public void handleRobotMessage( RobotMessage robotMessage )
  {
    // A repeated id is ignored. Because executingId is reset to -1 on a new program or a state
    // clear, the first label afterwards is always processed.
    if( robotMessage.type == RobotMessageType.PROGRAM_LABEL && executingId != robotMessage.id)
    {
      executingId = robotMessage.id;
      if( executingId != NO_PROGRAM_NODE_SELECTED )
      {
        ProgramNode executingNode = null;
        ProgramRootNode programRoot = DashBoard.getProgram();
        if( programRoot != null )
        {
          // An id with no node in the tree leaves executingNode null, which becomes
          // lastExecutingNode and disables the goto button.
          executingNode = programRoot.getNode( executingId );
          if( executingNode != null )
          {
            if( lastExecutingNode != null )
            {
              lastExecutingNode.setIsExecuting( false );
            }

            executingNode.setIsExecuting( true );
            if( !userNodeSelectionEnabled )
            {
              executingNode.setSelected();
            }
            // Both the old and the new node are passed, so the rows of both, and of their branch
            // ancestors, are redrawn.
            updateAncestorNodes( lastExecutingNode, executingNode );
          }
        }

        lastExecutingNode = executingNode;
        updateGotoExecutingNodeButton();
      }
      else
      {
        Log.error( "Illegal program label id: " + executingId );
      }
    } else if ( robotMessage.type == RobotMessageType.RUNTIME_EXCEPTION) {
      // For this message type the extra data is cast to a script position.
      ScriptWriter.ScriptPosition scriptPosition = (ScriptWriter.ScriptPosition)robotMessage.extraData;
      ProgramRootNode programRootNode = DashBoard.getProgram();
      if (programRootNode!=null) {
        ScriptGenerator scriptGenerator =
          programRootNode.getScriptGeneratorLookup().findScriptGenerator(scriptPosition);
        if (scriptGenerator!=null) {
          scriptGenerator.setScriptError(scriptPosition);
        }
      }
    }
  }

  /**
   * For each non-null node, walks the ancestors until MainProgram and keeps the last one yielded
   * whose type allows children. It then notifies the tree model for the node and that ancestor.
   * The model is taken from the first non-null node.
   */
  private void updateAncestorNodes( ProgramNode... programNodes )
  {
    ProgramTreeModel programTreeModel = null;

    for( ProgramNode programNode : programNodes )
    {
      if( programNode != null )
      {
        if( programTreeModel == null )
        {
          programTreeModel = programNode.getProgramTreeModel();
        }

        ProgramNode ancestorBranchNode = null;
        ProgramNodeAncestorIterator iterator = new ProgramNodeAncestorIterator( programNode );
        while( iterator.hasNext() )
        {
          ProgramNode ancestor = iterator.next();
          if( ancestor instanceof MainProgram )
          {
            break;
          }

          if( ancestor.getNodeType().isChildrenAllowed() )
          {
            ancestorBranchNode = ancestor;
          }
        }

        if( programTreeModel != null )
        {
          programTreeModel.nodeChanged( programNode );
          if( ancestorBranchNode != null )
          {
            programTreeModel.nodeChanged( ancestorBranchNode );
          }
        }
      }
    }
  }

  public ProgramNode getLastExecutedProgramNode()
  {
    return lastExecutingNode;
  }

  public void clearUserSelection()
  {
    userNodeSelectionEnabled = false;
  }

  /**
   * Unflags and redraws the last executing node and resets the id, so even the same label as
   * before is processed next time.
   */
  protected void clearProgramExecutionState()
  {
    executingId = NO_PROGRAM_NODE_SELECTED;
    if( lastExecutingNode != null )
    {
      lastExecutingNode.setIsExecuting( false );
      updateAncestorNodes( lastExecutingNode );
      lastExecutingNode = null;
      updateGotoExecutingNodeButton();
    }
  }

  private void updateGotoExecutingNodeButton()
  {
    if( programPanel != null )
    {
      // Enabled only when the user has made a selection and there is an executing node to jump
      // back to.
      programPanel.enableGotoExecutingNodeButton( lastExecutingNode != null && userNodeSelectionEnabled );
    }
  }

}
