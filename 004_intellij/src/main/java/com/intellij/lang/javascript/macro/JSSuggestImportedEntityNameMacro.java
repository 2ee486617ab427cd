/*
 * Implements the jsSuggestImportedEntityName macro, which proposes an identifier for an ES6 import
 * or export from its module specifier. It finds the enclosing import or export declaration at the
 * template position, unquotes the from-clause text and replaces each character that cannot appear
 * at that position of a Java identifier with an underscore. With no from clause it gives the
 * default Namespace, and outside a declaration it gives nothing.
 */
package com.intellij.lang.javascript.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JSSuggestImportedEntityNameMacro extends Macro {

  @Override
  public String getName() {
    return "jsSuggestImportedEntityName";
  }

  @NotNull
  @Override
  public String getDefaultValue() {
    return "Namespace";
  }

  @Override
  public Result calculateResult(Expression @NotNull [] params,
                                ExpressionContext context)
  {
    final PsiElement element = JSMacroUtil.getElementFromContext(context);
    if (element == null) {
      return null;
    }

    final ES6ImportExportDeclaration importDeclaration =
      PsiTreeUtil.getContextOfType(element, ES6ImportExportDeclaration.class);
    if (importDeclaration == null) {
      return null;
    }
    final ES6FromClause fromClause = importDeclaration.getFromClause();
    if (fromClause == null) {
      return new TextResult(getDefaultValue());
    }

    String moduleName = fromClause.getReferenceText();
    if (moduleName == null) {
      return null;
    }
    moduleName = StringUtil.unquoteString(moduleName);

    // An empty specifier becomes a single underscore so the result is never empty.
    if (moduleName.isEmpty()) {
      moduleName = "_";
    }

    // The builder has the same length as the input, so setCharAt works index by index; e.g.
    // './my-lib' becomes '__my_lib'.
    final StringBuilder builder = new StringBuilder(moduleName);
    for (int i = 0; i < moduleName.length(); i++) {
      final char c = moduleName.charAt(i);
      if ((i == 0 && !StringUtil.isJavaIdentifierStart(c)) ||
          (i != 0 && !StringUtil.isJavaIdentifierPart(c)))
      {
        builder.setCharAt(i, '_');
      }
    }

    return new TextResult(builder.toString());
  }

  @Override
  public boolean isAcceptableInContext(TemplateContextType context) {
    return JSMacroUtil.isJSLikeContext(context);
  }
}
