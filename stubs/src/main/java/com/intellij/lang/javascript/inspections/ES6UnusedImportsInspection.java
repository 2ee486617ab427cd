// Stand-in for the JavaScript language core: the unused-imports inspection, here only its id.
package com.intellij.lang.javascript.inspections;

public final class ES6UnusedImportsInspection {
  public static final String SHORT_NAME = "ES6UnusedImports";
}
