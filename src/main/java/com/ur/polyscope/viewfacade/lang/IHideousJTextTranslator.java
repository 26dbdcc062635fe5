package com.ur.polyscope.viewfacade.lang;

/**
 * Translates the texts of plain Swing text components into the current language.
 */
public interface IHideousJTextTranslator {
}
