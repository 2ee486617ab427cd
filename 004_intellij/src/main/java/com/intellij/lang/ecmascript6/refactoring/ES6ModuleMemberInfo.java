package com.intellij.lang.ecmascript6.refactoring;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A member that a module declares, as module refactorings see it.
 */
public final class ES6ModuleMemberInfo {
  private ES6ModuleMemberInfo() {
  }

  /**
   * The named declaration that the top-level [element] of a module makes: a class, function or
   * variable itself, the single variable of a variable statement, the named declaration of an
   * `export default`; else null.
   */
  public static @Nullable JSQualifiedNamedElement getMember(@Nullable PsiElement element) {
    if (element instanceof JSQualifiedNamedElement member) return member;
    if (element instanceof JSVarStatement statement) {
      JSVariable[] variables = statement.getVariables();
      // A statement declaring several variables, as in `let a, b`, has no single member and yields
      // null.
      return variables.length == 1 ? variables[0] : null;
    }
    if (element instanceof ES6ExportDefaultAssignment assignment) {
      JSNamedElement named = assignment.getNamedElement();
      // A named element that is no qualified named element yields null, as an `export default`
      // with no named declaration does.
      return named instanceof JSQualifiedNamedElement member ? member : null;
    }
    return null;
  }
}
