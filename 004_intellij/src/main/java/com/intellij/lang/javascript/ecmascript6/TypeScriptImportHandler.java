package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.resolve.JSImportHandler;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves TypeScript names the way an import or an export assignment names them: a dotted name, each part a
 * declaration of the one before.
 */
public class TypeScriptImportHandler extends JSImportHandler {
  private static final TypeScriptImportHandler INSTANCE = new TypeScriptImportHandler();

  public static TypeScriptImportHandler getInstance() {
    return INSTANCE;
  }

  /**
   * The declarations that [name] names from [context]: its first part is looked up in the scopes around [context],
   * nearest first, and each next part among the declarations of the ones found; merged declarations all count.
   */
  public @NotNull JSTypeResolveResult resolveName(@NotNull String name, @NotNull PsiElement context) {
    // For "A.B.C" the parts are A, B and C.
    List<String> parts = StringUtil.split(name, ".");
    List<PsiElement> elements = new ArrayList<>();
    // A name with no parts resolves to nothing.
    if (parts.isEmpty()) return new JSTypeResolveResult(elements);
    // The search stops at the first enclosing scope that declares the first part, so an outer
    // declaration of the same name is not seen.
    for (PsiElement scope = context.getParent(); scope != null && elements.isEmpty(); scope = scope.getParent()) {
      collectDeclarations(scope, parts.get(0), elements);
    }
    // A part that nothing matches leaves the list empty, and every later part then finds nothing
    // too.
    for (String part : parts.subList(1, parts.size())) {
      List<PsiElement> members = new ArrayList<>();
      for (PsiElement element : elements) {
        collectDeclarations(element, part, members);
      }
      elements = members;
    }
    return new JSTypeResolveResult(elements);
  }

  private static void collectDeclarations(@NotNull PsiElement scope, @NotNull String name, @NotNull List<PsiElement> result) {
    // Only direct children count, except that the variables of a `var`, `let` or `const` statement
    // are searched as well.
    for (PsiElement child : scope.getChildren()) {
      if (child instanceof JSPsiNamedElementBase && name.equals(((JSPsiNamedElementBase)child).getName())) {
        result.add(child);
      }
      else if (child instanceof JSVarStatement) {
        collectDeclarations(child, name, result);
      }
    }
  }
}
