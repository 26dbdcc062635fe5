package gui.installation.services;

import gui.program.ProgramNode;
import gui.program.ProgramRootNode;

import java.io.File;

/**
 * Provides access to the current program and its selected node.
 */
public interface ProgramLookupService {
  ProgramRootNode getProgramRootNode();
  ProgramNode getSelectedNode();
  void setSelectedNode(ProgramNode toSelect);
  /**
   * Returns false when the file could not be loaded.
   */
  boolean loadWithoutKinematicChecking(File file);
}
