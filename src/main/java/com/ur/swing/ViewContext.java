package com.ur.swing;

/**
 * What a view needs to build itself: its widgets and its texts.
 */
public interface ViewContext {

    WidgetFactory createWidgetFactory();

    <T> T getTextResource(Class<T> textResourceType);
}
