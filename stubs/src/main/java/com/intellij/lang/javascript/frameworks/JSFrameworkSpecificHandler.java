// Stand-in for the JavaScript language core: what a framework adds to the handling of JavaScript code, asked per language.
package com.intellij.lang.javascript.frameworks;

import com.intellij.lang.LanguageExtension;
import com.intellij.lang.javascript.highlighting.JSHighlightDescriptor;
import com.intellij.psi.PsiElement;

public interface JSFrameworkSpecificHandler {
  LanguageExtension<JSFrameworkSpecificHandler> EP_NAME = new LanguageExtension<>("JavaScript.frameworkSpecificHandler");

  /** The types that the framework adds to those of [qualifier] at [context]; none unless it says so. */
  default java.util.List<com.intellij.lang.javascript.psi.JSType> getAdditionalTypes(PsiElement context,
                                                                                     com.intellij.lang.javascript.psi.JSReferenceItem qualifier,
                                                                                     com.intellij.lang.javascript.psi.resolve.JSEvaluateContext evaluateContext) {
    return java.util.List.of();
  }

  /** How the framework colors [resolve] where [place] refers to it; null leaves it to the general rules. */
  default JSHighlightDescriptor buildHighlightForElement(PsiElement resolve, PsiElement place) {
    return null;
  }
}
