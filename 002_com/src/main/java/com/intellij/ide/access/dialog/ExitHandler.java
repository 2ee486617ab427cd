/*
 * An empty class that only has the implicit default constructor.
 */
package com.intellij.ide.access.dialog;

public class ExitHandler {
}
