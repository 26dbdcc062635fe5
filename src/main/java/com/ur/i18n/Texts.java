package com.ur.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * One properties file of texts on the class path, read as UTF-8. Arguments are formatted into a
 * text with MessageFormat, so {0} stands for the first argument.
 */
public class Texts {

    private final Properties texts = new Properties();

    public Texts(String resourceName) {
        InputStream in = Texts.class.getResourceAsStream(resourceName);
        if (in == null) {
            throw new IllegalStateException("Missing text file " + resourceName);
        }
        try (InputStream stream = in) {
            texts.load(new InputStreamReader(stream, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read text file " + resourceName, e);
        }
    }

    /**
     * The text of the key with the arguments formatted into it, or the key itself when the file
     * has no such text.
     */
    public String get(String key, Object... arguments) {
        String text = texts.getProperty(key);
        if (text == null) {
            return key;
        }
        return MessageFormat.format(text, arguments);
    }

    public boolean contains(String key) {
        return texts.containsKey(key);
    }
}
