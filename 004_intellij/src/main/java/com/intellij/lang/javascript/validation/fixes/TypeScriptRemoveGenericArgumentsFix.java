/*
 * A quick fix that deletes the PSI element it was created for. The constructor hands that element
 * to the base class, and the platform passes it back to invoke as startElement, which goes to
 * InspectionJSFix.deleteElement.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.sixrr.inspectjs.InspectionJSFix;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class TypeScriptRemoveGenericArgumentsFix extends LocalQuickFixOnPsiElement {

  public TypeScriptRemoveGenericArgumentsFix(final @NotNull JSElement closingElement) {
    super(closingElement);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    InspectionJSFix.deleteElement(startElement);
  }

  @Override
  public @NotNull String getText() {
    // The same bundle key serves as the family name below, so the action text and family name
    // always read the same.
    return JavaScriptBundle.message("typescript.validate.generic.types.fix.delete");
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("typescript.validate.generic.types.fix.delete");
  }
}
