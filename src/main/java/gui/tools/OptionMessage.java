package gui.tools;

import com.ur.swing.dialog.DialogMessage;

import javax.swing.Icon;

/**
 * A question answered by one of two options or cancelled. A null cancel text shows the common
 * Cancel text.
 */
public class OptionMessage extends DialogMessage {
    private final Icon icon;
    private final String option1Text;
    private final String option2Text;
    private final String cancelText;

    public OptionMessage(String title, String message, Icon icon, String option1Text, String option2Text, String cancelText) {
        super(title, message);
        this.icon = icon;
        this.option1Text = option1Text;
        this.option2Text = option2Text;
        this.cancelText = cancelText;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getOption1Text() {
        return option1Text;
    }

    public String getOption2Text() {
        return option2Text;
    }

    public String getCancelText() {
        return cancelText == null ? LanguagePack.getTextResource().Cancel() : cancelText;
    }
}
