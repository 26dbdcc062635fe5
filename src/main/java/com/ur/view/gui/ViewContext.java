package com.ur.view.gui;

import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;

/**
 * What a screen needs to build itself: texts, fonts, form builders and widgets.
 */
public interface ViewContext {

    <T> T getTextResource(Class<T> type);

    TextResource getTextResource();

    URFontFactory getFontFactory();

    FormBuilder createFormBuilder();

    WidgetFactory createWidgetFactory();
}
