package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.swing.dialog.WarningMessage;

/**
 * Builds the warning dialogs' messages, each with its title and explanation from the text resource.
 */
public class WarningMessageProvider {
    private final TextResource textBundle;

    public WarningMessageProvider(TextResource textBundle) {
        this.textBundle = textBundle;
    }

    public WarningMessage subProgramContainsThreads(String subProgramName) {
        return new WarningMessage(textBundle.subProgramContainsThreadsTitle(), textBundle.subProgramContainsThreadsExplanation(subProgramName));
    }
}
