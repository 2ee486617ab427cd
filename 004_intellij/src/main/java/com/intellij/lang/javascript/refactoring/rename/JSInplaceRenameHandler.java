package com.intellij.lang.javascript.refactoring.rename;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Tells where a name must not be renamed in place in the editor.
 */
public final class JSInplaceRenameHandler {
  private JSInplaceRenameHandler() {
  }

  /** Whether [context] lies in the module path of an import or export, which names a file rather than a member. */
  public static boolean isForbiddenContextForInplace(@Nullable PsiElement context) {
    // Not strict: a context that is itself the from clause counts too.
    return PsiTreeUtil.getParentOfType(context, ES6FromClause.class, false) != null;
  }
}
