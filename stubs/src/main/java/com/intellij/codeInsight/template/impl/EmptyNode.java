// Stand-in for the host platform: a template variable that starts empty.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

public class EmptyNode extends Expression {
  @Override
  public String calculateResult() {
    return "";
  }
}
