package com.ur.polyscope.visualizer.viewfacade;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * The program as the 3D view walks it: every node in preorder, and the selected one.
 */
public interface VisualizerProgramRootNode {
    Enumeration<?> nodeEnumeration();

    TreeNode getCurrentNode();
}
