/*
 * A Jasmine-style suite or spec that keeps the call declaring it and the expression giving its
 * name. getNamePattern builds the pattern for run names on first use and keeps it. It uses the
 * builder set from within the package if there is one, or else a literal pattern of the name.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.javascript.testFramework.util.JSTestNamePattern;
import com.intellij.javascript.testFramework.util.JSTestNamePatternBuilder;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Jasmine-style suite or spec: the call that declares it and the expression that names it.
 */
public abstract class AbstractJasmineElement extends AbstractTestStructureElement<JasmineSuiteStructure> {
  private final JSCallExpression myCallExpression;
  private final JSExpression myNameExpression;
  /**
   * Null until setNamePatternBuilder is called from within the package.
   */
  private JSTestNamePatternBuilder myNamePatternBuilder;
  /**
   * Computed lazily by getNamePattern and cleared whenever the builder changes, so the next call
   * rebuilds it with the new builder.
   */
  private JSTestNamePattern myNamePattern;

  protected AbstractJasmineElement(@NotNull JSCallExpression callExpression, @NotNull JSExpression nameExpression,
                                   @NotNull String name, @Nullable JasmineSuiteStructure parent) {
    // The call expression is also the enclosing PSI element that range lookups and paths report.
    super(callExpression, name, parent);
    myCallExpression = callExpression;
    myNameExpression = nameExpression;
  }

  public @NotNull JSCallExpression getCallExpression() {
    return myCallExpression;
  }

  public @NotNull JSExpression getNameExpression() {
    return myNameExpression;
  }

  void setNamePatternBuilder(@NotNull JSTestNamePatternBuilder namePatternBuilder) {
    myNamePatternBuilder = namePatternBuilder;
    myNamePattern = null;
  }

  /** The pattern that names of this element's runs match; the literal name when no builder is set. */
  public @NotNull JSTestNamePattern getNamePattern() {
    JSTestNamePattern pattern = myNamePattern;
    if (pattern == null) {
      // With no builder, the name expression is not used and the pattern comes from the plain name
      // alone.
      pattern = myNamePatternBuilder != null ? myNamePatternBuilder.build(myNameExpression) : JSTestNamePattern.literalPattern(getName());
      myNamePattern = pattern;
    }
    return pattern;
  }
}
