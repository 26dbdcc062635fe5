package gui.tools.localization;

import gui.tools.LanguagePack;

/**
 * Looks a text up by its key, e.g. "Variable".
 */
public interface TranslationLookup {

    String getText(String key);

    class Default implements TranslationLookup {
        @Override
        public String getText(String key) {
            return LanguagePack.getText(key);
        }
    }
}
