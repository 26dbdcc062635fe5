/*
 * Collects script text in one buffer, indenting each line by the number of open blocks, or by the
 * minimum level when that is higher. Block openers raise the level after writing their header, and
 * end lowers it before writing "end". It counts the lines written so that getCurrentPosition can
 * record where a node's code begins.
 */
package com.ur.view.scripting;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import gui.program.services.PinReference;

import java.util.Collection;

/**
 * Builds script text line by line with block indentation, and tells where in the text it is, so a
 * position the controller reports can be mapped back to the code that wrote it.
 */
public class ScriptWriter {
    /**
     * Two spaces per block level, so level 2 indents by four spaces.
     */
    private static final String INDENT = "  ";

    /**
     * A line (from 1) and column (from 1; 0 when no column is known) in the script text.
     */
    public static class ScriptPosition {
        private final int line;
        private final int column;

        public ScriptPosition(int line, int column) {
            this.line = line;
            this.column = column;
        }

        /**
         * A position that stands for the start of the whole line.
         */
        public ScriptPosition(int line) {
            this(line, 1);
        }

        public int getLine() {
            return line;
        }

        public int getColumn() {
            return column;
        }

        /**
         * equal, larger and the methods built on them compare line first, then column.
         */
        public boolean equal(ScriptPosition other) {
            return line == other.line && column == other.column;
        }

        /**
         * Orders line before column: (3, 5) is larger than (3, 2) and also larger than (2, 9).
         */
        public boolean larger(ScriptPosition other) {
            return line > other.line || (line == other.line && column > other.column);
        }

        public boolean largerEqual(ScriptPosition other) {
            return larger(other) || equal(other);
        }

        /**
         * Not larger, so an equal position counts as well: (3, 2) is lessEqual to (3, 2).
         */
        public boolean lessEqual(ScriptPosition other) {
            return !larger(other);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ScriptPosition && equal((ScriptPosition) o);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields that equals compares, so equal positions hash alike.
            return line * 31 + column;
        }

        @Override
        public String toString() {
            return "(" + line + ", " + column + ")";
        }
    }

    private final StringBuilder text = new StringBuilder();
    /**
     * Counts the calls to appendLine, which every other writing method goes through.
     */
    private int lines = 0;
    private int indentation = 0;
    /**
     * A floor for the indent level; 0 leaves block indentation alone.
     */
    private int minimumIndentation = 0;

    public ScriptWriter appendLine(String line) {
        // With indentation 1 and minimum 2, level 2 is used and the line gets four leading spaces.
        int level = Math.max(indentation, minimumIndentation);
        for (int i = 0; i < level; i++) {
            text.append(INDENT);
        }
        text.append(line).append('\n');
        lines++;
        return this;
    }

    private void openBlock(String line) {
        appendLine(line);
        // The level rises after the header is written, so the header stays at the outer level and
        // only its body is indented.
        indentation++;
    }

    public void defineFunction(String name) {
        openBlock("def " + name + "():");
    }

    public void defineThread(String name) {
        openBlock("thread " + name + "():");
    }

    public void whileTrue() {
        whileCondition("True");
    }

    public void whileCondition(String condition) {
        openBlock("while (" + condition + "):");
    }

    public void ifCondition(String condition) {
        openBlock("if (" + condition + "):");
    }

    public void elseIfCondition(String condition) {
        // Steps back one level so the elif lines up with its if, then opens a new block at the
        // body level.
        indentation--;
        openBlock("elif (" + condition + "):");
    }

    public void elseCondition() {
        indentation--;
        openBlock("else:");
    }

    public void end() {
        // The level never drops below zero, so an extra end writes "end" at the left margin.
        if (indentation > 0) {
            indentation--;
        }
        appendLine("end");
    }

    public void setMinimumIndentation(int minimumIndentation) {
        this.minimumIndentation = minimumIndentation;
    }

    /**
     * Sets the block level of the next lines, whatever blocks are open.
     */
    public void forceIndentation(int level) {
        // Replaces the tracked level outright; the next end and elif calls count from this value.
        indentation = level;
    }

    public void sync() {
        appendLine("sync()");
    }

    public void sleep(double seconds) {
        appendLine("sleep(" + seconds + ")");
    }

    public void assign(String variable, String expression) {
        appendLine(variable + " = " + expression);
    }

    public void globalVariable(String variable, String value) {
        appendLine("global " + variable + " = " + value);
    }

    public void incrementVariable(String variable) {
        assign(variable, variable + " + 1");
    }

    public void comment(String comment) {
        appendLine("# " + comment.replace('\n', ' '));
    }

    public void set_tcp(Pose6d offset) {
        appendLine("set_tcp(" + offset + ")");
    }

    public void set_pos(JointPositionVector q) {
        appendLine("set_pos(" + q + ")");
    }

    /**
     * Sets the payload mass with its centre of gravity at the tool centre point.
     */
    public void set_payload(double mass) {
        // The centre of gravity is the first three entries of the controller's TCP offset, read
        // when the script runs.
        appendLine("set_payload(" + mass + ", [get_tcp_offset()[0], get_tcp_offset()[1], get_tcp_offset()[2]])");
    }

    public void set_payload_mass(double mass) {
        appendLine("set_payload_mass(" + mass + ")");
    }

    public void assignPinToValue(PinReference pinReference, String value) {
        // A missing reference, or one that resolves to nothing, writes a comment line instead of a
        // setter.
        if (pinReference == null || pinReference.dereference() == null) {
            comment("Undefined output: " + pinReference);
            return;
        }
        appendLine(pinReference.dereference().generateSetterScriptCode(value));
    }

    /**
     * The label the controller reports back while it runs the lines after it.
     */
    public void writeProgramLabel(ControllerInterfaceProgramNode node) {
        if (node == null || !node.getGenerateProgramLabel()) {
            return;
        }
        // A null text gives an empty label. Backslashes are doubled before quotes are escaped, so
        // the added backslashes are not doubled again: text Move "A" with id 7 becomes $ 7 "Move
        // \"A\"".
        String label = node.toString() == null ? "" : node.toString();
        appendLine("$ " + node.getId() + " \"" + label.replace("\\", "\\\\").replace("\"", "\\\"").replace('\n', ' ') + "\"");
    }

    public void writeNode(ControllerInterfaceProgramNode node) {
        if (node != null) {
            node.generateScriptCode(this);
        }
    }

    /**
     * A null collection writes nothing, and elements that are not ControllerInterfaceProgramNode
     * are skipped.
     */
    public void writeChildren(Collection<?> children) {
        if (children == null) {
            return;
        }
        for (Object each : children) {
            if (each instanceof ControllerInterfaceProgramNode) {
                writeNode((ControllerInterfaceProgramNode) each);
            }
        }
    }

    /**
     * The position where the next line will start.
     */
    public ScriptPosition getCurrentPosition() {
        // After three lines this returns (4, 0), where 0 marks an unknown column.
        return new ScriptPosition(lines + 1, 0);
    }

    public String generateScript() {
        return text.toString();
    }

    @Override
    public String toString() {
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Writers are equal when their text matches, whatever their indentation state.
        return o instanceof ScriptWriter && text.toString().equals(((ScriptWriter) o).text.toString());
    }

    @Override
    public int hashCode() {
        return text.toString().hashCode();
    }
}
