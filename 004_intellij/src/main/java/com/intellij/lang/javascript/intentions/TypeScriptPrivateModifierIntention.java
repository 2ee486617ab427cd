/*
 * Narrows the shared modifier-changing intention to the private access type in TypeScript. It
 * refuses elements that JSUtils.isPrivateSharpItem flags, and it accepts a parent function only
 * when it is the method itself.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPrivateModifierIntention extends JSChangeModifierIntentionBase {
  @Nullable
  @Override
  protected JSFunction getParentFunction(@Nullable JSFunction method, @NotNull Project project) {
    final JSFunction parentFunction = super.getParentFunction(method, project);

    // A missing method or a missing base result both give null.
    if (method == null || parentFunction == null) return null;

    // The method counts only when the base lookup resolves to the method itself; any other
    // enclosing function yields null.
    return method.equals(parentFunction) ? method : null;
  }

  @NotNull
  @Override
  public JSAttributeList.AccessType getInspectionAccessType() {
    return JSAttributeList.AccessType.PRIVATE;
  }

  @Override
  protected boolean supportsModifier(@NotNull PsiElement element) {
    // Both conditions must hold: the element is TypeScript and isPrivateSharpItem is false for it.
    return DialectDetector.isTypeScript(element) && !JSUtils.isPrivateSharpItem(element);
  }
}
