package com.intellij.ide.remote;

/**
 * Declares no fields or methods, so instances differ only by identity.
 */
public class Callback {
}
