/*
 * A ProgramLookupService with fixed answers: it returns the root node given at construction,
 * reports no selected node and ignores selection requests. It reports every load as successful
 * without touching the file.
 */
package gui.installation.services;

import gui.installation.RobotInstallationLookupService;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;

import java.io.File;

public class DummyProgramLookupService implements ProgramLookupService {
  private ProgramRootNode programRootNode;
  
  public DummyProgramLookupService(ProgramRootNode programRootNode) {
    this.programRootNode = programRootNode;
  }

  /**
   * The lookup service argument is not stored; only the node is kept.
   */
  public DummyProgramLookupService(RobotInstallationLookupService lookupService, ProgramRootNode node) {
    programRootNode = node;
  }

  @Override public ProgramRootNode getProgramRootNode() {
    return programRootNode;
  }

  @Override
  public ProgramNode getSelectedNode() {
    return null;
  }

  @Override
  public void setSelectedNode(ProgramNode toSelect) {
  }

  @Override public boolean loadWithoutKinematicChecking(File file) {
    return true;
  }

}
