// Stand-in for the JavaScript language core: what CommonJS modules export.
package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;

public final class CommonJSUtil {
  private CommonJSUtil() {
  }

  /** Whether [namespace] is the module's exports: `exports` or `module.exports`. */
  public static boolean isExportNamespace(JSQualifiedName namespace) {
    if (namespace == null) return false;
    String name = namespace.getQualifiedName();
    return "exports".equals(name) || "module.exports".equals(name);
  }

  /** Whether [element] is the target of `module.exports = ...`. */
  public static boolean isModuleExportsAssigmentTarget(JSElementBase element) {
    return element instanceof JSDefinitionExpression && "module.exports".equals(element.getQualifiedName());
  }
}
