package com.ur.polyscope.visualizer;

/**
 * STAND-IN: a part a move-tab strategy adds to the 3D scene (the 3D view is a renderer and is not
 * part of this project, design.md "3D view").
 */
public interface J3DComponent {
}
