package gui.tools;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.i18n.Texts;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;

import java.text.Normalizer;
import java.util.Collection;

/**
 * The program's English texts: statically for the classes that look them up, and bound for
 * injection as TextResource and CommandNamesResource.
 */
public class LanguagePack implements ServicesBinder {

    private static final Texts TEXTS = new Texts("/i18n/texts.properties");
    private static final TextResource TEXT_RESOURCE = new TextResource(TEXTS);
    private static final CommandNamesResource COMMAND_NAMES = new CommandNamesResource(new Texts("/i18n/commands.properties"));
    private static final ConfirmationMessageProvider CONFIRMATION_MESSAGES = new ConfirmationMessageProvider(TEXT_RESOURCE);
    private static final ErrorMessageProvider ERROR_MESSAGES = new ErrorMessageProvider(TEXT_RESOURCE);
    private static final WarningMessageProvider WARNING_MESSAGES = new WarningMessageProvider(TEXT_RESOURCE);

    @Override
    public void bind(Binder binder) {
        binder.bindInstance(TextResource.class, TEXT_RESOURCE);
        binder.bindInstance(CommandNamesResource.class, COMMAND_NAMES);
    }

    @Override
    public void load(Builder builder) {
    }

    public static TextResource getTextResource() {
        return TEXT_RESOURCE;
    }

    public static CommandNamesResource getCommandNamesResource() {
        return COMMAND_NAMES;
    }

    public static ConfirmationMessageProvider getConfirmationMessages() {
        return CONFIRMATION_MESSAGES;
    }

    public static ErrorMessageProvider getErrorMessages() {
        return ERROR_MESSAGES;
    }

    public static WarningMessageProvider getWarningMessages() {
        return WARNING_MESSAGES;
    }

    /**
     * The text of a key such as "Load_Program", or the key itself when there is none.
     */
    public static String getText(String key) {
        return TEXTS.get(key);
    }

    public static String getCommandName(String key) {
        return COMMAND_NAMES.get(key);
    }

    public static Collection<String> getReservedCommandNames() {
        return COMMAND_NAMES.getReservedNames();
    }

    /**
     * The script form of a name. As an identifier, letters lose their accents and every other
     * character that a script identifier cannot hold becomes an underscore, so "Punkt ä 1" becomes
     * "Punkt_a_1". As a string literal, the text is put in double quotes, with its backslashes and
     * quotes escaped.
     */
    public static String toScriptCode(String text, boolean asStringLiteral) {
        if (asStringLiteral) {
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replaceAll("[^A-Za-z0-9_]", "_");
    }
}
