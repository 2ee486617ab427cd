// Stand-in for the JavaScript language core: ActionScript import statements.
package com.intellij.lang.javascript.flex;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public final class ImportUtils {
  private ImportUtils() {
  }

  /** Puts import statements of [qualifiedNames] at [place]; no parser here to make them. */
  public static void insertImportStatements(PsiElement place, Collection<String> qualifiedNames) {
    if (qualifiedNames.isEmpty()) return;
    throw new UnsupportedOperationException("No parser here to make the imports of " + qualifiedNames);
  }

  /** The `{` that opens the body of [element], or null. */
  public static PsiElement findLBrace(PsiElement element) {
    ASTNode lBrace = element.getNode().findChildByType(JSTokenTypes.LBRACE);
    return lBrace == null ? null : lBrace.getPsi();
  }
}
