/*
 * A spec, such as it(...) or test(...), that adds nothing to AbstractJasmineElement;
 * JasmineFileStructure tells specs from suites by this type when it builds test paths.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A spec: `it(...)` or `test(...)`. */
public class JasmineSpecStructure extends AbstractJasmineElement {
  public JasmineSpecStructure(@NotNull JSCallExpression callExpression, @NotNull JSExpression nameExpression,
                              @NotNull String name, @Nullable JasmineSuiteStructure parent) {
    super(callExpression, nameExpression, name, parent);
  }
}
