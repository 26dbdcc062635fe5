/*
 * One instance per injector serves screens through both view context interfaces. Texts come from
 * the static LanguagePack on every call, fonts from the injected factory and widget factories from
 * the provider.
 */
package com.ur.view.gui.impl;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.view.gui.ViewContext;

import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The Swing view context: texts of the language pack, the program's fonts, a new form builder and
 * the bound widget factory.
 */
@Singleton
public class SwingViewContext implements ViewContext, com.ur.swing.ViewContext {
    private final URFontFactory fontFactory;
    private final Provider<WidgetFactory> widgetFactoryProvider;

    @Inject
    public SwingViewContext(URFontFactory fontFactory, Provider<WidgetFactory> widgetFactoryProvider) {
        this.fontFactory = fontFactory;
        this.widgetFactoryProvider = widgetFactoryProvider;
    }

    @Override
    public <T> T getTextResource(Class<T> type) {
        // isAssignableFrom accepts the requested type or any of its supertypes, so Object.class
        // gets the text resource because that check comes first; unrelated types throw.
        if (type.isAssignableFrom(TextResource.class)) {
            return type.cast(LanguagePack.getTextResource());
        }
        if (type.isAssignableFrom(CommandNamesResource.class)) {
            return type.cast(LanguagePack.getCommandNamesResource());
        }
        throw new IllegalArgumentException("No text resource of type " + type.getName());
    }

    @Override
    public TextResource getTextResource() {
        return LanguagePack.getTextResource();
    }

    @Override
    public URFontFactory getFontFactory() {
        return fontFactory;
    }

    @Override
    public FormBuilder createFormBuilder() {
        // A new form builder on each call, unlike the shared font factory.
        return new FormBuilder();
    }

    @Override
    public WidgetFactory createWidgetFactory() {
        // Each call asks the provider, so whether the factory is new or shared follows its
        // binding.
        return widgetFactoryProvider.get();
    }
}
