package com.intellij.ide.s.M.s;

/** A handler of the registry. */
public class u {
}
