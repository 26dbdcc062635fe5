package gui.polyscope.program;

import gui.program.ProgramNode;

/**
 * Told of changes to a program's tree: nodes inserted, removed, changed or selected.
 */
public interface ProgramTreeChangeObserver {

    void handleProgramTreeEvent(ProgramTreeEvent event);

    class ProgramTreeEvent {
        public enum Type {
            NODE_INSERTED, NODE_REMOVED, NODE_CHANGED, NODE_SELECTED
        }

        public final Type type;
        public final ProgramNode node;

        public ProgramTreeEvent(Type type, ProgramNode node) {
            this.type = type;
            this.node = node;
        }
    }
}
