/*
 * Reads and changes the program held by DashBoard: its root node, its current node and selection,
 * and loading a program file with the kinematic check skipped. Every method does nothing or
 * returns null when no program is loaded. The one exception is selection, which rejects a null
 * node first.
 */
package gui.installation.services;

import com.ur.lang.Defense;
import com.ur.util.logging.Log;

import gui.polyscope.DashBoard;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;

import java.io.File;

import javax.inject.Singleton;

@Singleton
public class ProgramLookupServiceImpl implements ProgramLookupService {

  @Override public ProgramRootNode getProgramRootNode() {
    return DashBoard.getProgram();
  }

  @Override
  public ProgramNode getSelectedNode() {
    if (getProgramRootNode() != null) {
      return getProgramRootNode().getCurrentNode();
    }
    return null;
  }

  @Override
  public void setSelectedNode(ProgramNode toSelect) {
    // Checked before the program test, so null is rejected even when no program is loaded.
    Defense.notNull(toSelect, "Cannot set selected node to null");
    if (getProgramRootNode() != null) {
      getProgramRootNode().setSelected(toSelect);
    }
  }

  @Override public boolean loadWithoutKinematicChecking(File file) {
    // Set before loading and reset in finally, so popups are suppressed only during this call,
    // even if loading throws.
    DashBoard.autoLoadingNoPopups = true;
    try {
      selectMainNodeOfCurrentProgram();
      ProgramRootNode p = ProgramRootNodeLoad.loadWithOutKinematicCheck(file);
      if (p == null) {
        // On a null result, DashBoard keeps its current program and false is returned.
        Log.error("Load without kinematic check returned null");
        return false;
      }
      DashBoard.setProgram(p);
    } finally {
      DashBoard.autoLoadingNoPopups = false;
    }
    return true;
  }

  private void selectMainNodeOfCurrentProgram() {
    ProgramRootNode currentProgram = getProgramRootNode();
    if (currentProgram != null) {
      setSelectedNode(currentProgram.getMainProgram());
    }
  }
}
