package com.intellij.lang.javascript.linter;

/**
 * Settings of one linter, as its configuration keeps, saves and compares them.
 */
public interface JSLinterState {
}
