/*
 * Iterates lazily over the ancestors that are program nodes, nearest first, keeping the next one
 * ready in a single field; advance skips any tree node of another type on the way up, and next
 * becomes null once the root is passed.
 */
package gui.program;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeNode;

/**
 * Walks from a node's parent up to the root, yielding the program nodes on the way.
 */
public class ProgramNodeAncestorIterator implements Iterator<ProgramNode> {
    private TreeNode next;

    public ProgramNodeAncestorIterator(ProgramNode node) {
        // Starting at the parent leaves the given node itself out.
        next = advance(node.getParent());
    }

    private static TreeNode advance(TreeNode from) {
        TreeNode n = from;
        while (n != null && !(n instanceof ProgramNode)) {
            n = n.getParent();
        }
        return n;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public ProgramNode next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        ProgramNode result = (ProgramNode) next;
        next = advance(result.getParent());
        return result;
    }
}
