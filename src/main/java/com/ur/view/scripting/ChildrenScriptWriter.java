package com.ur.view.scripting;

/**
 * Callback that writes a node's children into script; NULL is a shared no-op for callers with no
 * children.
 */
public interface ChildrenScriptWriter {
    void writeChildren();
    ChildrenScriptWriter NULL = new ChildrenScriptWriter() {

        @Override
        public void writeChildren() {
        }
    };
}
