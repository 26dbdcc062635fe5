/*
 * Creates the Swing actions that menus and toolbars use for screens, shutdown, help and program
 * tree editing, mostly by fetching each action class from the injected Builder. Undo, redo, node
 * editing and add-node actions come back inside a MouseEventActionWrapper, most via
 * wrapActionWithMouseListener, while settings, help, about and expand-tree actions are returned as
 * built. Shutdown and the installation screens pass through ActionForPrivilegeDecorator with the
 * privilege of the matching LockableRestrictedPoint. Where an action needs labels or icons, they
 * are set as Action values before it is returned.
 */
package com.ur.view.impl;

import com.ur.injection.Builder;
import com.ur.polyscope.filemanager.FileContainer;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.resources.ImageResource;
import com.ur.swing.ActionDefinition;
import com.ur.swing.ArgumentProvider;
import com.ur.swing.FlipManager;
import com.ur.swing.InterceptableAction;
import com.ur.swing.MouseEventActionWrapper;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.view.ActionFactory;
import com.ur.view.action.ActionForPrivilegeDecorator;
import com.ur.view.action.CopyNodeAction;
import com.ur.view.action.CutNodeAction;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.action.ExpandTreeAction;
import com.ur.view.action.MoveProgramNodeDownAction;
import com.ur.view.action.MoveProgramNodeUpAction;
import com.ur.view.action.PasteNodeAction;
import com.ur.view.action.RedoProgramAction;
import com.ur.view.action.ShowAboutDialogAction;
import com.ur.view.action.ShowProgramCorrectionScreenAction;
import com.ur.view.action.ShowSettingsScreenAction;
import com.ur.view.action.ShutdownAction;
import com.ur.view.action.SuppressNodeAction;
import com.ur.view.action.UndoProgramAction;
import com.ur.view.action.programnode.AddAssignmentNodeAction;
import com.ur.view.action.programnode.AddCircleMoveNodeAction;
import com.ur.view.action.programnode.AddCommentNodeAction;
import com.ur.view.action.programnode.AddContributedProgramNodeAction;
import com.ur.view.action.programnode.AddEventNodeAction;
import com.ur.view.action.programnode.AddFolderNodeAction;
import com.ur.view.action.programnode.AddForceNodeAction;
import com.ur.view.action.programnode.AddHaltNodeAction;
import com.ur.view.action.programnode.AddIfNodeAction;
import com.ur.view.action.programnode.AddLoopNodeAction;
import com.ur.view.action.programnode.AddMoveNodeAction;
import com.ur.view.action.programnode.AddPalletNodeAction;
import com.ur.view.action.programnode.AddPopupNodeAction;
import com.ur.view.action.programnode.AddScriptNodeAction;
import com.ur.view.action.programnode.AddSeekNodeAction;
import com.ur.view.action.programnode.AddSetNodeAction;
import com.ur.view.action.programnode.AddSubProgramNodeAction;
import com.ur.view.action.programnode.AddSwitchNodeAction;
import com.ur.view.action.programnode.AddThreadNodeAction;
import com.ur.view.action.programnode.AddTimerNodeAction;
import com.ur.view.action.programnode.AddWaitNodeAction;
import com.ur.view.action.programnode.AddWaypointNodeAction;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;
import com.ur.view.domain.program.services.EditProgramService;
import com.ur.view.help.HelpAction;
import com.ur.view.installation.filemanager.RobotInstallationFileManagerConfiguration;
import com.ur.view.polyscope.module.ProgramModule;
import com.ur.view.tcp.infrastructure.TCPConfigurationTab;

import gui.polyscope.setup.RobotMountingTab;
import gui.program.EntityFactory;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Action;


public class ActionFactoryImpl implements ActionFactory, AddNodeActionFactory, EditProgramActionFactory
{

  /**
   * Creates every action class and service fetched here; whether a call yields a new or shared
   * instance depends on its bindings.
   */
  private final Builder builder;
  /**
   * Ties an action to a given privilege; used for the shutdown action and the three
   * installation-related screen actions.
   */
  private final ActionForPrivilegeDecorator actionForPrivilegeDecorator;
  /**
   * Privilege source for the TCP, mounting and load-installation actions; createShutdownAction
   * instead fetches Privileges from the builder.
   */
  private final Privileges privilegeSite;


  @Inject
  public ActionFactoryImpl (Builder builder, Privileges privilegeSite, ActionForPrivilegeDecorator actionForPrivilegeDecorator)
  {
    this.builder = builder;
    this.privilegeSite = privilegeSite;
    this.actionForPrivilegeDecorator = actionForPrivilegeDecorator;
  }


  @Override
  public Action createShowSettingsScreenAction()
  {
    // Returned as built, with no wrapper and no privilege check.
    return builder.get(ShowSettingsScreenAction.class);
  }


  /**
   * Configures the correction screen action as a popup menu entry: the popup flag, a localized
   * name, a white icon with a black one under the SelectedSmallIcon key, the popup Function value
   * and an InternalName key.
   */
  @Override
  public Action createProgramCorrectionPopupAction()
  {
    ShowProgramCorrectionScreenAction result = builder.get(ShowProgramCorrectionScreenAction.class);
    result.setPopupMenuAction(true);
    result.putValue(Action.NAME, LanguagePack.getTextResource().tabProgramCorrection());
    result.putValue(Action.SMALL_ICON, ImageResource.programCorrectionWhite());
    result.putValue("SelectedSmallIcon", ImageResource.programCorrectionBlack());
    result.putValue("Function", ActionDefinition.Function.POPUP_MENU_ITEM);
    result.putValue("InternalName", "programCorrectionScreen.HeaderMenu");
    return result;
  }


  @Override
  public Action createShutdownAction()
  {
    // Privileges comes from the builder here rather than the privilegeSite field, and the caller
    // receives the decorator's result, not the ShutdownAction itself.
    final ShutdownAction result = builder.get(ShutdownAction.class);
    Privileges privileges = builder.get(Privileges.class);
    return actionForPrivilegeDecorator.decorate(result, privileges.getPrivilege(LockableRestrictedPoint.SHUTDOWN));
  }


  /**
   * Built directly rather than through the builder, with Boolean.TRUE as a single argument
   * provider handed to the screen action alongside the TCPConfigurationTab class, then gated by
   * the INSTALLATION privilege.
   */
  @Override
  public Action createShowTcpConfigurationScreen(FlipManager flipManager)
  {
    ShowScreenAction result = new ShowScreenActionImpl(TCPConfigurationTab.class, flipManager, true,
            new ArgumentProvider.Single(Boolean.TRUE));
    result.putValue(Action.NAME, LanguagePack.getTextResource().jumpToTcpTab());
    // The cast needs ShowScreenActionImpl to be an InterceptableAction; otherwise creation fails
    // with a ClassCastException.
    return actionForPrivilegeDecorator.decorate((InterceptableAction) result, privilegeSite.getPrivilege(LockableRestrictedPoint.INSTALLATION));
  }


  /**
   * Same as the TCP action but for RobotMountingTab and with no argument provider.
   */
  @Override
  public Action createShowMountingScreen(FlipManager flipManager)
  {
    ShowScreenAction result = new ShowScreenActionImpl(RobotMountingTab.class, flipManager, true);
    result.putValue(Action.NAME, LanguagePack.getTextResource().jumpToMountingTab());
    return actionForPrivilegeDecorator.decorate((InterceptableAction) result, privilegeSite.getPrivilege(LockableRestrictedPoint.INSTALLATION));
  }


  @Override
  public Action createShowLoadInstallationScreen(final FlipManager flipManager, final ArgumentProvider fileContainerProvider)
  {
    // Fetched once when the action is created and captured by the anonymous action, so every click
    // uses this same FilePersistence.
    final FilePersistence filePersistence = builder.get(FilePersistence.class);
    return actionForPrivilegeDecorator.decorate(new InterceptableAction.Default()
    {

      {
        // Instance initializer: the help id and localized name are set when the anonymous action
        // is constructed, before it is decorated.
        this.putValue("HelpId", "gui:initialization_screen_payload_and_installation");
        this.putValue(Action.NAME, LanguagePack.getTextResource().loadInstallation());
      }

      @Override
      public void doActionPerformed(ActionEvent actionEvent)
      {
        // The provider is asked for its argument on each click, so the container can differ
        // between creation and use; it must yield a FileContainer or the cast throws.
        filePersistence.openFile((FileContainer) fileContainerProvider.argument(), new RobotInstallationFileManagerConfiguration(LanguagePack.getTextResource().loadInstallation()));
      }

      // Hands back the flip manager captured from createShowLoadInstallationScreen.
      @Override
      public FlipManager getFlipManager()
      {
        return flipManager;
      }

    }, privilegeSite.getPrivilege(LockableRestrictedPoint.INSTALLATION));
  }


  /**
   * Help and about actions are returned exactly as the builder builds them, with no wrapper or
   * privilege check.
   */
  @Override
  public Action createHelpAction()
  {
    return builder.get(HelpAction.class);
  }


  @Override
  public Action createAboutDialogAction()
  {
    return builder.get(ShowAboutDialogAction.class);
  }


  /**
   * Undo through suppress each come back inside a MouseEventActionWrapper rather than as the built
   * action type.
   */
  @Override
  public Action createUndoProgramAction()
  {
    return wrapActionWithMouseListener(UndoProgramAction.class);
  }


  @Override
  public Action createRedoProgramAction()
  {
    return wrapActionWithMouseListener(RedoProgramAction.class);
  }


  @Override
  public Action createMoveNodeUpAction()
  {
    return wrapActionWithMouseListener(MoveProgramNodeUpAction.class);
  }


  @Override
  public Action createMoveNodeDownAction()
  {
    return wrapActionWithMouseListener(MoveProgramNodeDownAction.class);
  }


  @Override
  public Action createCopyProgramNodeAction()
  {
    return wrapActionWithMouseListener(CopyNodeAction.class);
  }


  @Override
  public Action createCutProgramNodeAction()
  {
    return wrapActionWithMouseListener(CutNodeAction.class);
  }


  @Override
  public Action createPasteProgramNodeAction()
  {
    return wrapActionWithMouseListener(PasteNodeAction.class);
  }


  @Override
  public Action createDeleteProgramNodeAction()
  {
    return wrapActionWithMouseListener(DeleteNodeAction.class);
  }


  @Override
  public Action createSuppressProgramNodeAction()
  {
    return wrapActionWithMouseListener(SuppressNodeAction.class);
  }


  /**
   * Unlike the neighbouring tree-editing actions, expand-tree is returned unwrapped.
   */
  @Override
  public Action createExpandTreeViewAction()
  {
    return builder.get(ExpandTreeAction.class);
  }


  /**
   * Each add-node action below follows one pattern: fetch the action class from the builder and
   * wrap it; a new node type needs its own import, method and interface entry.
   */
  @Override
  public Action createAddMoveNodeAction()
  {
    return wrapActionWithMouseListener(AddMoveNodeAction.class);
  }


  @Override
  public Action createAddWaypointNodeAction()
  {
    return wrapActionWithMouseListener(AddWaypointNodeAction.class);
  }


  @Override
  public Action createAddCircleMoveNodeAction()
  {
    return wrapActionWithMouseListener(AddCircleMoveNodeAction.class);
  }


  @Override
  public Action createAddWaitNodeAction()
  {
    return wrapActionWithMouseListener(AddWaitNodeAction.class);
  }


  @Override
  public Action createAddSetNodeAction()
  {
    return wrapActionWithMouseListener(AddSetNodeAction.class);
  }


  @Override
  public Action createAddPopupNodeAction()
  {
    return wrapActionWithMouseListener(AddPopupNodeAction.class);
  }


  @Override
  public Action createAddHaltNodeAction()
  {
    return wrapActionWithMouseListener(AddHaltNodeAction.class);
  }


  @Override
  public Action createAddCommentNodeAction()
  {
    return wrapActionWithMouseListener(AddCommentNodeAction.class);
  }


  @Override
  public Action createAddFolderNodeAction()
  {
    return wrapActionWithMouseListener(AddFolderNodeAction.class);
  }


  @Override
  public Action createAddTimerNodeAction()
  {
    return wrapActionWithMouseListener(AddTimerNodeAction.class);
  }


  @Override
  public Action createAddLoopNodeAction()
  {
    return wrapActionWithMouseListener(AddLoopNodeAction.class);
  }


  @Override
  public Action createAddSubProgramNodeAction()
  {
    return wrapActionWithMouseListener(AddSubProgramNodeAction.class);
  }


  @Override
  public Action createAddAssignmentNodeAction()
  {
    return wrapActionWithMouseListener(AddAssignmentNodeAction.class);
  }


  @Override
  public Action createAddIfNodeAction()
  {
    return wrapActionWithMouseListener(AddIfNodeAction.class);
  }


  @Override
  public Action createAddScriptNodeAction()
  {
    return wrapActionWithMouseListener(AddScriptNodeAction.class);
  }


  @Override
  public Action createAddEventNodeAction()
  {
    return wrapActionWithMouseListener(AddEventNodeAction.class);
  }


  @Override
  public Action createAddThreadNodeAction()
  {
    return wrapActionWithMouseListener(AddThreadNodeAction.class);
  }


  @Override
  public Action createAddSwitchNodeAction()
  {
    return wrapActionWithMouseListener(AddSwitchNodeAction.class);
  }


  @Override
  public Action createAddPalletNodeAction()
  {
    return wrapActionWithMouseListener(AddPalletNodeAction.class);
  }


  @Override
  public Action createAddSeekNodeAction()
  {
    return wrapActionWithMouseListener(AddSeekNodeAction.class);
  }


  @Override
  public Action createAddForceNodeAction()
  {
    return wrapActionWithMouseListener(AddForceNodeAction.class);
  }


  /**
   * Constructed with new because it needs the per-call factory, which builder.get cannot pass; its
   * EditProgramService and EntityFactory are fetched from the builder on every call, and it is
   * wrapped directly instead of through wrapActionWithMouseListener.
   */
  @Override
  public Action createAddContributedProgramNodeFactoryAction(ProgramModule.ContributableProgramNodeFactory factory)
  {
    AddContributedProgramNodeAction newAction = new AddContributedProgramNodeAction(factory,
        builder.get(EditProgramService.class), builder.get(EntityFactory.class));
    return new MouseEventActionWrapper(newAction);
  }


  /**
   * Fetches the action by class and returns the wrapper, so callers see a plain Action and cannot
   * cast it back to T.
   */
  private <T extends Action> Action wrapActionWithMouseListener(Class<T> typeToFetch)
  {
    Action action = builder.get(typeToFetch);
    return new MouseEventActionWrapper(action);
  }

}
