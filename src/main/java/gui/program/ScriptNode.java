/*
 * Holds script text as either a typed line or a file path; a set file wins over the line in the
 * definedness check, the generated script and the tree text, and each setter tells the tree model
 * to redraw the node.
 */
package gui.program;

import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;
import gui.tools.LanguagePack;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Puts script text into the program: one line, or the lines of a script file.
 */
public class ScriptNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    private String line = "";
    private File file;

    public ScriptNode() {
        nodeTypeName = LanguagePack.getText("Script");
    }

    public String getLine() {
        return line;
    }

    @ProgramNodeChange
    public void setLine(String line) {
        // A null line is stored as empty, so isUndefined and toString can call methods on it
        // without a null check.
        this.line = line == null ? "" : line;
        textHasChanged();
    }

    public File getFile() {
        return file;
    }

    @ProgramNodeChange
    public void setFile(File file) {
        this.file = file;
        textHasChanged();
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return ValueNodeCard.class;
    }

    @Override
    public boolean isUndefined() {
        // With a file, the node is defined only if the path names an existing regular file;
        // without one, a blank or whitespace-only line leaves it undefined.
        return file == null ? line.trim().isEmpty() : !file.isFile();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        if (file != null) {
            try {
                // The file is read again as UTF-8 each time the script is generated, so edits to
                // it show up without resetting the node.
                for (String each : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    writer.appendLine(each);
                }
            } catch (IOException e) {
                Log.error("Could not read script file " + file, e);
                // Rethrown unchecked since generateScriptCode declares no checked exception.
                throw new UncheckedIOException("Could not read script file " + file, e);
            }
        } else {
            writer.appendLine(line);
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + (file != null ? file.getName() : line);
    }
}
