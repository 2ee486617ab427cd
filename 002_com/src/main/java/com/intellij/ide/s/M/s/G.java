package com.intellij.ide.s.M.s;

/**
 * Declares no members.
 */
public class G {
}
