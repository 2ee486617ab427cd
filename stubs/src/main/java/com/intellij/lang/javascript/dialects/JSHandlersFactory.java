// Stand-in for the JavaScript language core: the handlers that a JavaScript language plugs in
// (registered by language as JavaScript.handlersFactory).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;

public class JSHandlersFactory {
  private static final com.intellij.lang.LanguageExtension<JSHandlersFactory> EP =
    new com.intellij.lang.LanguageExtension<>("JavaScript.handlersFactory");
  private static final JSHandlersFactory DEFAULT = new JSHandlersFactory();

  /** The factory registered for the language of [element] or a language it is a dialect of; the plain one without. */
  public static JSHandlersFactory forElement(com.intellij.psi.PsiElement element) {
    com.intellij.lang.Language language = element.getLanguage();
    java.util.List<JSHandlersFactory> factories = language == null ? java.util.List.of() : EP.allForLanguage(language);
    return factories.isEmpty() ? DEFAULT : factories.get(0);
  }

  /** Whether an ES6 import can bring names in at [element]: its dialect is ES6 or TypeScript. */
  public static boolean isES6ImportAvailable(com.intellij.psi.PsiElement element) {
    return com.intellij.lang.javascript.DialectDetector.isES6(element) || com.intellij.lang.javascript.DialectDetector.isTypeScript(element);
  }

  /** Where an import for [place] would go, with what [place]'s reference resolves to now. */
  public com.intellij.lang.javascript.modules.JSImportPlaceInfo createImportPlaceInfo(com.intellij.psi.PsiElement place) {
    return new com.intellij.lang.javascript.modules.JSImportPlaceInfo(place, place instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference
                                                                             ? reference.multiResolve(false)
                                                                             : new com.intellij.psi.ResolveResult[0]);
  }

  /** The executor that adds imports at [place]; the plain handlers have none of their own. */
  public com.intellij.lang.javascript.modules.imports.JSAddImportExecutor createAddImportExecutor(com.intellij.psi.PsiElement place) {
    return null;
  }

  public JSCompletionKeywordsContributor newCompletionKeywordsContributor() {
    return new JSCompletionKeywordsContributor();
  }
}
