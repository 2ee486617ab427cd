package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Where the signature of an extracted function is written and what the extracted code does there:
 * whether it awaits, yields or uses `this`, and whether it runs in a static or an instance member.
 */
public class JSSignatureContext {
  private final @NotNull PsiElement myContextElement;
  private final boolean myAsync;
  private final boolean myGenerator;
  private final boolean myThisUsage;
  private final @NotNull JSContext myJSContext;

  /**
   * All values are fixed here; the class has no setters.
   */
  public JSSignatureContext(@NotNull PsiElement contextElement, boolean async, boolean generator, boolean thisUsage,
                            @NotNull JSContext jsContext) {
    myContextElement = contextElement;
    myAsync = async;
    myGenerator = generator;
    myThisUsage = thisUsage;
    myJSContext = jsContext;
  }

  public @NotNull PsiElement getContextElement() {
    return myContextElement;
  }

  public boolean isAsync() {
    return myAsync;
  }

  public boolean isGenerator() {
    return myGenerator;
  }

  /**
   * Read by possibleToExtractStaticFromInstance: with `this` used, the function cannot be static.
   */
  public boolean hasThisUsage() {
    return myThisUsage;
  }

  public @NotNull JSContext getJSContext() {
    return myJSContext;
  }
}
