/*
 * Checks the language pack's text resource: two methods fill their arguments into the text, and
 * every method declared on TextResource except get must have a key of the same name in the texts
 * properties file, so a new text method without a text fails here.
 */
package com.ur.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.tools.LanguagePack;

import java.lang.reflect.Method;

import org.junit.Test;

public class TextResourceTest {

    private final TextResource text = LanguagePack.getTextResource();

    @Test
    public void formatsTheArgumentsIntoTheText() {
        assertEquals("Delete the variable speed?", text.confirmDeleteVariableExplanation("speed"));
        assertEquals("Updating joint firmware (attempt 2 of 3)", text.UpdatingJointFirmwareWithAttempt(2, 3));
    }

    @Test
    public void everyTextMethodHasAText() {
        Texts texts = new Texts("/i18n/texts.properties");
        for (Method each : TextResource.class.getDeclaredMethods()) {
            if (!each.getName().equals("get")) {
                assertTrue(each.getName() + " has no text", texts.contains(each.getName()));
            }
        }
    }
}
