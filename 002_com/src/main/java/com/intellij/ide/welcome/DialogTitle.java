/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.intellij.ide.welcome;

public class DialogTitle {
}
