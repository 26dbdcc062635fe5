package com.ur.util.swing;

/**
 * Builds the HTML text that Swing labels and dialogs show.
 */
public final class HTML {

    private HTML() {
    }

    public static String html(String text) {
        return "<html>" + text + "</html>";
    }

    public static String h1(String text) {
        return "<h1>" + text + "</h1>";
    }

    public static String br() {
        return "<br>";
    }

    public static String fontBold(String text) {
        return "<b>" + text + "</b>";
    }

    public static String centerText(String text) {
        return "<div align=\"center\">" + text + "</div>";
    }

    public static String li(String text) {
        return "<li>" + text + "</li>";
    }

    public static String unorderedList(String items) {
        return "<ul>" + items + "</ul>";
    }

    /**
     * Indents the text by the given number of pixels.
     */
    public static String indentLeft(int pixels, String text) {
        return "<div style=\"margin-left: " + pixels + "px\">" + text + "</div>";
    }

    /**
     * Wraps the text at the given width in pixels.
     */
    public static String maxWidth(int pixels, String text) {
        return "<div style=\"width: " + pixels + "px\">" + text + "</div>";
    }
}
