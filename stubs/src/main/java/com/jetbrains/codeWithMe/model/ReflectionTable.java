// Stand-in for the host platform: the numeric-id reflective dispatcher under another name (see ReflectionHelper).
package com.jetbrains.codeWithMe.model;

public class ReflectionTable extends ReflectionHelper {
}
