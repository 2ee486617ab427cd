// Stand-in for the host platform: a template variable whose text a macro gives.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

public class MacroCallNode extends Expression {
  private final Macro myMacro;

  public MacroCallNode(Macro macro) {
    myMacro = macro;
  }

  /** The macro's result without parameters or a context, as text. */
  @Override
  public String calculateResult() {
    // Macros get no parameters and a null context here; the platform passes both.
    Result result = myMacro.calculateResult(new Expression[0], null);
    return result == null ? null : result.toString();
  }
}
