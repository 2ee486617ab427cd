/*
 * Converts a class member's access to '#' private syntax, shown where the language dialect
 * supports that syntax and the member is not already '#' private. The base class drives the
 * change, and these overrides supply the label, the PRIVATE access type and the sharp flag.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSharpPrivateModifierIntention extends JSChangeModifierIntentionBase {
  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("js.fix.change.member.access.to.sharp");
  }

  @Override
  protected @Nullable JSFunction getParentFunction(@Nullable JSFunction function, @NotNull Project project) {
    final JSFunction parentFunction = super.getParentFunction(function, project);
    if (function != null && parentFunction != null) {
      return function.equals(parentFunction) ? function : null;
    }
    return null;
  }

  @Override
  public JSAttributeList.@NotNull AccessType getInspectionAccessType() {
    return JSAttributeList.AccessType.PRIVATE;
  }

  @Override
  protected boolean supportsModifier(@NotNull PsiElement element) {
    return DialectDetector.hasFeature(element, JSLanguageFeature.PRIVATE_SHARP_SYNTAX) && !JSUtils.isPrivateSharpItem(element);
  }

  @Override
  protected boolean isPrivateSharp() {
    return true;
  }
}
