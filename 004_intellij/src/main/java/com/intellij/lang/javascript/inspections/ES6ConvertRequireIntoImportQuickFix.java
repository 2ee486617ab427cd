/*
 * A quick fix turns a require call into an ES6 import. It builds the import's text and swaps it in
 * for the whole statement that holds the call. The module text is copied verbatim from the call's
 * first argument, quotes included. The bound part comes from the declaration's name, or, for a
 * destructuring pattern, from the declaration's text before the call.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces a require call that stands alone, `require("m")`, or is the only initializer of a
 * declaration, `const a = require("m")` or `const {a, b} = require("m")`, with the import of the
 * module; a require nested in other code is left as it is.
 */
public class ES6ConvertRequireIntoImportQuickFix extends LocalQuickFixOnPsiElement {
  public ES6ConvertRequireIntoImportQuickFix(@NotNull JSCallExpression call) {
    super(call);
  }

  @Override
  public @Nls @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.convert.require.into.es6.import.fix.name");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    JSCallExpression call = (JSCallExpression)startElement;
    // The argument's text keeps its quotes, so require('m') yields import 'm'; with the same quote
    // style.
    String module = call.getArguments()[0].getText();
    PsiElement parent = call.getParent();
    if (parent instanceof JSExpressionStatement statement) {
      // A bare require statement becomes a side-effect import that binds nothing.
      statement.replace(JSPsiElementFactory.createJSStatement("import " + module + ";", statement));
    }
    else if (parent instanceof JSVariable variable && variable.getStatement() instanceof JSVarStatement statement &&
             statement.getVariables().length == 1 && variable.getInitializer() == call) {
      // With no name identifier, as for a pattern, the bound part is the variable's text up to the
      // call with the trailing = and spaces removed: for {a, b} = require("m") the text "{a, b} =
      // " becomes "{a, b}".
      PsiElement name = variable.getNameIdentifier();
      String bound = name != null ? name.getText() : variable.getText().substring(0, call.getStartOffsetInParent()).replaceAll("=\\s*$", "").trim();
      // The entire declaration, keyword included, is replaced, so a second variable in the
      // statement would be lost; the single-variable check above prevents that. const x =
      // require("m") becomes import x from "m";.
      statement.replace(JSPsiElementFactory.createJSStatement("import " + bound + " from " + module + ";", statement));
    }
  }
}
