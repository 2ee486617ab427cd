package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the fixes that give a declaration a modifier.
 */
public final class JSInsertModifierFix {
  private JSInsertModifierFix() {
  }

  /** The text of a fix that makes [owner] [modifier], such as "Make 'foo' private". */
  public static @NotNull String getSetModifierText(@NotNull JSAttributeListOwner owner, String modifier) {
    // An owner that is not a named element, or whose name is null, is shown by its whole source
    // text instead.
    String name = owner instanceof PsiNamedElement named ? named.getName() : null;
    return JavaScriptBundle.message("javascript.fix.set.element.modifier", name != null ? name : owner.getText(), modifier);
  }
}
