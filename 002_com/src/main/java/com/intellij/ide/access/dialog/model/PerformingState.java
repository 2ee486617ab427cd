/*
 * An empty class in the model package, with no members.
 */
package com.intellij.ide.access.dialog.model;

public class PerformingState {
}
