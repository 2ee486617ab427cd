// Stand-in for the JavaScript language core: the names validator of JavaScript, by the identifier characters
// (reserved words are not told apart here).
package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;

public class JSNamesValidator implements NamesValidator {
  @Override
  public boolean isKeyword(String name, Project project) {
    // Always false in this stub, unlike the real validator, which reports JavaScript keywords.
    return false;
  }

  @Override
  public boolean isIdentifier(String name, Project project) {
    return JSNamesValidation.isIdentifier(name, null);
  }
}
