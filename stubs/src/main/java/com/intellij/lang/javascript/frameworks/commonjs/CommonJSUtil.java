// Stand-in for the JavaScript language core: what CommonJS modules export.
package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;

public final class CommonJSUtil {
  private CommonJSUtil() {
  }

  /** The elements that a JSDoc comment declares as the module [name] (`@module name`), from the JSDoc modules index. */
  public static java.util.Collection<com.intellij.psi.PsiElement> resolveJSDocCommentModules(com.intellij.psi.PsiElement element, String name) {
    java.util.List<com.intellij.psi.PsiElement> result = new java.util.ArrayList<>();
    com.intellij.psi.stubs.StubIndex.getInstance().processElements(
      com.intellij.lang.javascript.index.JSIndexKeys.JS_DOC_MODULES_INDEX_KEY, name, element.getProject(),
      com.intellij.psi.search.GlobalSearchScope.allScope(element.getProject()), com.intellij.lang.javascript.psi.JSElement.class, result::add);
    return result;
  }

  /** Whether [namespace] is the module's exports: `exports` or `module.exports`. */
  public static boolean isExportNamespace(JSQualifiedName namespace) {
    return namespace != null && isExportsName(namespace.getQualifiedName());
  }

  /** Whether [namespace] is the module's exports: `exports` or `module.exports`. */
  public static boolean isExportNamespace(com.intellij.lang.javascript.psi.JSNamespace namespace) {
    return namespace != null && isExportNamespace(namespace.getQualifiedName());
  }

  /**
   * Whether [element] is what its module exports whole: the target of `module.exports = ...`, the value assigned there, or the
   * declaration that the assigned name names.
   */
  public static boolean isExportedWithModuleExports(com.intellij.lang.javascript.psi.JSPsiElementBase element) {
    if (element instanceof JSElementBase base && isModuleExportsAssigmentTarget(base)) return true;
    com.intellij.psi.PsiFile file = element.getContainingFile();
    if (file == null) return false;
    for (com.intellij.lang.javascript.psi.JSAssignmentExpression assignment :
      com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSAssignmentExpression.class)) {
      JSDefinitionExpression target = assignment.getDefinitionExpression();
      if (target == null || !"module.exports".equals(target.getQualifiedName())) continue;
      com.intellij.lang.javascript.psi.JSExpression value = assignment.getROperand();
      if (element.equals(value)) return true;
      if (value instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference && reference.getQualifier() == null
          && reference.getReferenceName() != null && reference.getReferenceName().equals(element.getName())) {
        return true;
      }
    }
    return false;
  }

  /** Whether [definition] is the module's exports as a whole: `exports` or `module.exports`. */
  public static boolean isExportsDefinition(JSDefinitionExpression definition) {
    return isExportsName(definition.getQualifiedName());
  }

  private static boolean isExportsName(String name) {
    return "exports".equals(name) || "module.exports".equals(name);
  }

  /** Whether [element] is the target of `module.exports = ...`. */
  public static boolean isModuleExportsAssigmentTarget(JSElementBase element) {
    return element instanceof JSDefinitionExpression && "module.exports".equals(element.getQualifiedName());
  }

  /** The module that [call] requires, `require("module")` with one string argument; null for any other call. */
  public static String getModulePathIfRequireCall(com.intellij.lang.javascript.psi.JSCallExpression call) {
    if (!(call.getMethodExpression() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression method) ||
        method.getQualifier() != null || !"require".equals(method.getReferenceName())) {
      return null;
    }
    com.intellij.lang.javascript.psi.JSExpression[] arguments = call.getArguments();
    return arguments.length == 1 && arguments[0] instanceof com.intellij.lang.javascript.psi.JSLiteralExpression literal &&
           literal.isQuotedLiteral() ? literal.getStringValue() : null;
  }

  /** The module (file) that `require("module")` [call] names, as its argument's references resolve it; null for any other call. */
  public static com.intellij.psi.PsiElement findReferencedModuleIfRequireCall(com.intellij.lang.javascript.psi.JSCallExpression call) {
    if (getModulePathIfRequireCall(call) == null) return null;
    com.intellij.psi.PsiReference[] references = call.getArguments()[0].getReferences();
    return references.length == 0 ? null : references[references.length - 1].resolve();
  }
}
