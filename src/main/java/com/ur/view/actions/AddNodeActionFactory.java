/*
 * Declares creators for the Swing Actions that add program nodes, with one method per built-in
 * node kind and a single method that covers nodes supplied by contributed factories. Each returns
 * a plain Action, so callers get no screen-showing type from the signature.
 */
package com.ur.view.actions;

import com.ur.view.polyscope.module.ProgramModule;

import javax.swing.Action;

/**
 * <p>Provides access to factory methods for creating dependent actions for the program node related actions.</p>
 *
 */
public interface AddNodeActionFactory
   {
   Action createAddLoopNodeAction();

   Action createAddSubProgramNodeAction();

   Action createAddAssignmentNodeAction();

   Action createAddIfNodeAction();

   Action createAddScriptNodeAction();

   Action createAddEventNodeAction();

   Action createAddThreadNodeAction();

   Action createAddSwitchNodeAction();

   Action createAddPalletNodeAction();

   Action createAddSeekNodeAction();

   Action createAddForceNodeAction();

   Action createAddMoveNodeAction();

   Action createAddWaypointNodeAction();

   Action createAddCircleMoveNodeAction();

   Action createAddWaitNodeAction();

   Action createAddSetNodeAction();

   Action createAddPopupNodeAction();

   Action createAddHaltNodeAction();

   Action createAddCommentNodeAction();

   Action createAddFolderNodeAction();

   Action createAddTimerNodeAction();

   /**
    * One method serves every contributed node type, because the node kind comes from the factory
    * passed in instead of from a dedicated method.
    */
   Action createAddContributedProgramNodeFactoryAction(ProgramModule.ContributableProgramNodeFactory contributableProgramNodeFactory);
   }
