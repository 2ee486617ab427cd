/*
 * A high-priority quick fix that wraps a TypeScript type in a named generic type, turning a type T
 * into myType<T>. The constructor keeps the type element and the wrapper name. invoke builds the
 * new type from source text and swaps it in for the old element.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class TypeScriptWrapWithGenericTypeFix extends LocalQuickFixOnPsiElement implements HighPriorityAction {

  /**
   * Wrapper name, placed verbatim before the angle brackets; with "Array" and a wrapped type
   * string the result is Array<string>.
   */
  private final String myType;
  public TypeScriptWrapWithGenericTypeFix(final @NotNull String type, final @NotNull TypeScriptType expression) {
    super(expression);
    myType = type;
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("javascript.insert.generic.wrapper.fix.family.name");
  }

  @Override
  public @NotNull String getText() {
    // The text shows only the wrapper with an ellipsis, e.g. Array<...>, since the wrapped type is
    // not looked at here.
    return JavaScriptBundle.message("javascript.insert.wrapper.fix.text", myType + "<...>");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // The old element's text is copied as is between the brackets, and startElement is passed to
    // the factory as context for parsing.
    startElement.replace(
      JSPsiElementFactory.createTypeScriptType(myType + "<" + startElement.getText() + ">", startElement)
    );
  }
}
