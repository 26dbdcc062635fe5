/*
 * Shows a popup on the robot screen while a program runs; its type decides the title and the
 * warning and error flags. The node is undefined while its message is blank. Script generation
 * escapes the message and title into string literals and appends halt after the popup when
 * haltProgram is set.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;
import gui.tools.LanguagePack;

/**
 * Shows a message, warning or error on the screen, and may halt the program after it.
 */
public class PopupNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public enum PopupType {
        MESSAGE, WARNING, ERROR
    }

    private PopupType popupType = PopupType.MESSAGE;
    /**
     * Never null, because the setter maps null to an empty string, so isUndefined can trim it
     * without a check.
     */
    private String message = "";
    private boolean haltProgram = false;

    public PopupNode() {
        nodeTypeName = LanguagePack.getText("Popup");
    }

    public PopupType getPopupType() {
        return popupType;
    }

    @ProgramNodeChange
    public void setPopupType(PopupType popupType) {
        this.popupType = popupType;
        textHasChanged();
    }

    public String getMessage() {
        return message;
    }

    @ProgramNodeChange
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        textHasChanged();
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return ValueNodeCard.class;
    }

    @Override
    public boolean isUndefined() {
        // A message that holds only whitespace also counts as undefined.
        return message.trim().isEmpty();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        String title = LanguagePack.getText(popupType == PopupType.MESSAGE ? "Message" : popupType == PopupType.WARNING ? "Warning" : "Error");
        // Writes the message, the title, then the is-warning and is-error flags; for example, a
        // WARNING gives True, False. blocking=True is passed for every type.
        writer.appendLine("popup(\"" + quote(message) + "\", \"" + quote(title) + "\", " + pyBool(popupType == PopupType.WARNING) + ", "
                + pyBool(popupType == PopupType.ERROR) + ", blocking=True)");
        if (haltProgram) {
            writer.appendLine("halt");
        }
        scriptEnd(writer);
        return writer;
    }

    private static String pyBool(boolean b) {
        return b ? "True" : "False";
    }

    static String quote(String text) {
        // Backslashes are escaped first, so the backslashes added before quotes are not doubled;
        // newlines become spaces so the literal stays on one line.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace('\n', ' ');
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + message;
    }
}
