package com.intellij.ide.welcome;

/** A step of the licence wizard that the user can move to and from. */
public interface Navigable {
}
