/*
 * Declares a checked exception type that adds nothing to Exception.
 */
package com.intellij.s.y;

public class X extends Exception {}
