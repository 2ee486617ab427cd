// Stand-in for the JavaScript language core: what type texts say about arrays.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.project.Project;

public final class JSTypeEvaluateManager {
  private JSTypeEvaluateManager() {
  }

  /** Whether [type] is an array type: `T[]`, `Array<T>` or `Vector.<T>`. */
  public static boolean isArrayType(String type) {
    return type != null && (type.endsWith("[]") || type.startsWith("Array<") && type.endsWith(">") ||
                            type.startsWith("Vector.<") && type.endsWith(">"));
  }

  /** The type of the elements of the array type [type]. */
  public static String getComponentType(Project project, String type) {
    if (type.endsWith("[]")) return type.substring(0, type.length() - 2);
    return type.substring(type.indexOf('<') + 1, type.length() - 1);
  }

  /** The declarations that [element], named [qName], extends through its evaluated JavaScript types (prototype chains); no types are evaluated here, so none. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.JSPsiElementBase> findNearestExtendedJSTypes(
    com.intellij.lang.javascript.psi.JSPsiElementBase element, String qName) {
    return new java.util.ArrayList<>();
  }
}
