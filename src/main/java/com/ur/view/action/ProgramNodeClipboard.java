package com.ur.view.action;

import gui.program.ProgramNode;

import javax.inject.Singleton;

/**
 * The program node last copied or cut, kept as a copy of its own so later edits of the program
 * do not change it.
 */
@Singleton
public class ProgramNodeClipboard {
    private ProgramNode content;

    public void put(ProgramNode node) {
        content = node.clone();
    }

    /**
     * A fresh copy of the content each time, or null when nothing was copied.
     */
    public ProgramNode copyOfContent() {
        return content == null ? null : content.clone();
    }
}
