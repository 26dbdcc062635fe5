package com.ur.injection;

import com.ur.lang.react.Recipe;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * Declares the bindings of a ServicesBinder. Extension points are injected as a Set of their type
 * (a keyed one as a Map from key to extension, or to a Set of extensions).
 */
public interface Binder {

    <T> void bindClass(Class<T> type, Class<? extends T> implementation);

    /**
     * Binds the implementation only when no other binding of the type is declared.
     */
    <T> void bindClassIfAbsent(Class<T> type, Class<? extends T> implementation);

    <T> void bindInstance(Class<T> type, T instance);

    <T> void bindInstanceWithQualifier(Class<T> type, T instance, Class<? extends Annotation> qualifier);

    /**
     * Binds the recipe as the qualified Recipe of the model, e.g. {@code @Source(M.class) Recipe<M>}.
     */
    <T> void bindRecipe(Class<T> model, Recipe<T> recipe, Annotation qualifier);

    <T> void bindProvider(Class<T> type, Class<? extends Provider<? extends T>> providerType);

    <T> void bindProvider(Class<T> type, Provider<? extends T> provider);

    <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> extension);

    <T> void bindToExtensionPoint(Class<T> extensionPoint, T extension);

    <T> void bindKeyToExtensionPoint(Object key, Class<T> extensionPoint, Class<? extends T> extension);

    /**
     * The static members of the type marked for injection are injected when the Builder is made.
     */
    void requestStaticBinding(Class<?> type);

    /**
     * The object's members are injected when the Builder is made; the object is returned at once.
     */
    <T> T injectWhenReady(T object);
}
