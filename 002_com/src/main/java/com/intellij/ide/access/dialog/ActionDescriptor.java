/*
 * An interface with no methods, so it works only as a type.
 */
package com.intellij.ide.access.dialog;

public interface ActionDescriptor {
}
