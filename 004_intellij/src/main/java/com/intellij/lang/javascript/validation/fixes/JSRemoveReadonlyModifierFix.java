/*
 * Quick fix that turns off the readonly modifier on a declaration, grouped under the
 * assignment-to-const message.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSRemoveReadonlyModifierFix extends LocalQuickFixOnPsiElement {
  public JSRemoveReadonlyModifierFix(@NotNull JSAttributeListOwner attributeList) {
    super(attributeList);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    final JSAttributeListOwner element = (JSAttributeListOwner)startElement;
    // The override is recorded on the wrapper and written to the element only by applyTo, so both
    // calls are needed, in this order.
    final JSAttributeListWrapper attributeListWrapper = new JSAttributeListWrapper(element);
    attributeListWrapper.overrideModifier(JSAttributeList.ModifierType.READONLY, false);
    attributeListWrapper.applyTo(element);
  }

  @Override
  public @NotNull String getText() {
    // The action text names the removal itself, while the family name is the shared
    // assignment-to-const message.
    return JavaScriptBundle.message("javascript.validation.message.assignment.to.const.fix.remove.readonly");
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return JavaScriptBundle.message("javascript.validation.message.assignment.to.const");
  }
}
