/*
 * Stores a comment text that is edited through ValueNodeCard and written as a script comment
 * between scriptBegin and scriptEnd.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;
import gui.tools.LanguagePack;

/**
 * A note in the program; it writes a script comment and does nothing.
 */
public class CommentNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    /**
     * Never null, because the setter maps null to an empty string, so toString can call isEmpty
     * without a null check.
     */
    private String comment = "";

    public CommentNode() {
        nodeTypeName = LanguagePack.getText("Comment");
    }

    public String getComment() {
        return comment;
    }

    @ProgramNodeChange
    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
        // Called on every set, even when the text did not change.
        textHasChanged();
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return ValueNodeCard.class;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.comment(comment);
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        // An empty comment displays the node type name instead.
        return comment.isEmpty() ? nodeTypeName : comment;
    }
}
