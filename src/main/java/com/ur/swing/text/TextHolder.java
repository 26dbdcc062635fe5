package com.ur.swing.text;

/**
 * Where a text picker reads the text it starts from and writes the text the user accepts.
 */
public interface TextHolder {

    String getText();

    void setText(String text);
}
