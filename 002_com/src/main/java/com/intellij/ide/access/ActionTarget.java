/*
 * An empty class whose instances Channel methods take as targets.
 */
package com.intellij.ide.access;

public class ActionTarget {
}
