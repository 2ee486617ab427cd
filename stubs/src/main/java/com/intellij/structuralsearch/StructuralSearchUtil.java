// Stand-in for the structural-search engine: hands elements of another language to that language's profile.
package com.intellij.structuralsearch;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.compiler.GlobalCompilingVisitor;

public final class StructuralSearchUtil {
  private StructuralSearchUtil() {
  }

  /**
   * Compiles [element] with the registered profile of its language; false when none takes it. Plain
   * JavaScript is one of the JavaScript dialects, as the host has it (here the dialects' class extends
   * its class), so it is foreign to none of them.
   */
  public static boolean compileForeignElement(PsiElement element, GlobalCompilingVisitor visitor) {
    Language language = element.getLanguage();
    if (language == null || language == com.intellij.lang.javascript.JavascriptLanguage.INSTANCE) return false;
    for (Object profile : launcher.Host.INSTANCE.extensionInstances("com.intellij.structuralsearch.profile")) {
      if (((StructuralSearchProfile)profile).isMyLanguage(language)) {
        ((StructuralSearchProfile)profile).compile(new PsiElement[]{element}, visitor);
        return true;
      }
    }
    return false;
  }
}
