// Stand-in for the host platform: a function that live-template variables call, such as `jsSuggestImportedEntityName()`.
package com.intellij.codeInsight.template;

public abstract class Macro {
  public abstract String getName();

  public String getPresentableName() {
    return getName() + "()";
  }

  public String getDefaultValue() {
    return "";
  }

  public abstract Result calculateResult(Expression[] params, ExpressionContext context);

  public boolean isAcceptableInContext(TemplateContextType context) {
    return true;
  }
}
