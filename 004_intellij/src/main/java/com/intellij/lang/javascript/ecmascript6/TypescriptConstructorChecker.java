package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.validation.JSAnnotatorProblemReporter;
import com.intellij.lang.javascript.validation.JSConstructorChecker;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the constructors of TypeScript classes, by the rules of the JavaScript checker.
 */
public class TypescriptConstructorChecker extends JSConstructorChecker {
  public TypescriptConstructorChecker(@NotNull JSAnnotatorProblemReporter problemReporter) {
    super(problemReporter);
  }
}
