package com.ur.polyscope.visualizer;

import com.ur.monitor.model.Pose6d;

/**
 * STAND-IN: shows extra elements in the 3D view, such as the safety boundaries near the tool
 * (the 3D view is a renderer and is not part of this project).
 */
public interface ElementsVisualizer {

    Object getElementNode();

    void initialize();

    void clearVisualization();

    void displayProximity(Pose6d tool);

    /**
     * All elements visualizers as one. With nothing drawn, it keeps only the tool pose it was last
     * asked to show the boundaries near.
     */
    class ElementsVisualizerAggregator implements ElementsVisualizer {
        private final Object elementNode = new Object();
        private volatile Pose6d proximityTool;

        @Override
        public Object getElementNode() {
            return elementNode;
        }

        @Override
        public void initialize() {
            proximityTool = null;
        }

        @Override
        public void clearVisualization() {
            proximityTool = null;
        }

        @Override
        public void displayProximity(Pose6d tool) {
            proximityTool = tool;
        }
    }
}
