package com.ur.polyscope.visualizer;

/**
 * STAND-IN: a part a move-tab strategy adds to the 3D scene (the 3D view is a renderer and is not
 * part of this project).
 */
public interface J3DComponent {
}
