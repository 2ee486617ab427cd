package com.intellij.ide.s.Y;

/**
 * Declares no members.
 */
public interface V {
}
