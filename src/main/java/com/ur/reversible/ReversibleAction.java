package com.ur.reversible;

/**
 * What an undo service tells its listeners: a new step was recorded, or a step was undone or
 * redone (the listener gets the step recorded in its place).
 */
public enum ReversibleAction {
    ConsumeNew,
    PostUndo,
    PostRedo
}
