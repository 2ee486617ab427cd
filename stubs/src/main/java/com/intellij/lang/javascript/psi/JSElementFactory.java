// Stand-in for the JavaScript language core: makes code fragments from text typed in dialogs.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSElementFactory {
  private JSElementFactory() {
  }

  /** A fragment holding the expression [text], resolved at [context]. */
  public static PsiFile createExpressionCodeFragment(Project project, String text, PsiElement context) {
    return new JSExpressionCodeFragmentImpl(project, "fragment.js", text, true, context);
  }

  /** Which completion a fragment offers at its top level: all of it (YES), or literal values only. */
  public enum TopLevelCompletion { YES, LITERAL_VALUES }

  /**
   * A fragment of [dialect] holding [text], resolved at [context]; [scope], [completion] and [forceContext] (what the text
   * is parsed as, an expression when null) tell the completion and the parser, which are not here.
   */
  public static JSExpressionCodeFragment createExpressionCodeFragment(Project project, String text, PsiElement context,
                                                                      com.intellij.lang.javascript.JSLanguageDialect dialect,
                                                                      com.intellij.psi.search.GlobalSearchScope scope,
                                                                      TopLevelCompletion completion,
                                                                      com.intellij.lang.javascript.parsing.JavaScriptParserBase.ForceContext forceContext) {
    // The library uses [dialect]; this stub ignores it and names every fragment fragment.js.
    return new JSExpressionCodeFragmentImpl(project, "fragment.js", text, true, context);
  }
}
