package com.intellij.ide.s.Y;

/**
 * Extends com.intellij.s.X.s, not the exception s of this package.
 */
public class sF extends com.intellij.s.X.s {
}
