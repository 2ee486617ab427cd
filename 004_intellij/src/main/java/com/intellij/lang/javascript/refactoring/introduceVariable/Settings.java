package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;

/**
 * What Introduce Variable was asked to make, with the keyword the variable is declared with.
 */
public interface Settings extends BaseIntroduceSettings {
  /**
   * In lower case, each name is the keyword written. The order is the order of the buttons.
   */
  enum IntroducedVarType {
    VAR, LET, CONST
  }

  IntroducedVarType getIntroducedVarType();
}
