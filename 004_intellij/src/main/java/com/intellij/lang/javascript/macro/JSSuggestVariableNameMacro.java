/*
 * A live-template macro that yields a variable name: either the name given at construction or the
 * default value, made unique among the declarations visible where the template is.
 */
package com.intellij.lang.javascript.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class JSSuggestVariableNameMacro extends Macro {
  /**
   * Null makes calculateResult fall back to getDefaultValue().
   */
  private final @Nullable String myInitialName;

  public JSSuggestVariableNameMacro() {
    this(null);
  }

  public JSSuggestVariableNameMacro(@Nullable String initialName) {
    myInitialName = initialName;
  }

  @Override
  public String getName() {
    return "jsSuggestVariableName";
  }

  @Override
  public Result calculateResult(Expression @NotNull [] params, ExpressionContext context) {
    String name = myInitialName != null ? myInitialName : getDefaultValue();
    // Without an element in the context, or for an empty name, the name is returned unchanged.
    final PsiElement element = JSMacroUtil.getElementFromContext(context);
    // The name is made unique among the declarations visible where the template is.
    if (element != null && !name.isEmpty()) {
      name = JSNameSuggestionsUtil.ensureUniqueVariableName(name, element, List.of(), false);
    }
    return new TextResult(name);
  }
}
