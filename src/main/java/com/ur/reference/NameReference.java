package com.ur.reference;

/**
 * A reference whose key is the target's name. The key follows renames of the target.
 */
public abstract class NameReference<T> implements Reference<String, T> {

    private String name;

    protected NameReference(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return name;
    }

    void setKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
