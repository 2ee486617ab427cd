// Stand-in for the JavaScript language core: finds the local declaration of a name, looking in
// each enclosing element, nearest first, without entering nested functions.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

public final class JSStubBasedPsiTreeUtil {
  private JSStubBasedPsiTreeUtil() {
  }

  /** Whether [type] indexes an import type, `import("module")[K]`: its first type child holds the import call. */
  public static boolean isImportReference(com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType type) {
    for (PsiElement child : type.getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration) {
        return com.intellij.psi.util.PsiTreeUtil.getChildOfType(child, com.intellij.lang.ecmascript6.psi.ES6ImportCall.class) != null;
      }
    }
    return false;
  }

  public static PsiElement resolveLocally(String name, PsiElement context) {
    for (PsiElement scope = context.getParent(); scope != null; scope = scope.getParent()) {
      PsiElement found = findDeclaration(scope, name, context);
      if (found != null) return found;
    }
    return null;
  }

  private static PsiElement findDeclaration(PsiElement scope, String name, PsiElement context) {
    for (PsiElement child : scope.getChildren()) {
      if (child == context) continue;
      if ((child instanceof JSVariable || child instanceof ES6ImportSpecifier || child instanceof ES6ImportSpecifierAlias || child instanceof JSFunction)
          && name.equals(((JSPsiNamedElementBase)child).getName())) {
        return child;
      }
      if (!(child instanceof JSFunction)) {
        PsiElement found = findDeclaration(child, name, context);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Hands each named declaration in [scope] (of the name that a resolve processor looks for) to [processor], looking into statements but not into functions or other declarations; false
   * when it stopped. The host's third option is not modelled.
   */
  public static boolean processDeclarationsInScope(PsiElement scope, com.intellij.psi.scope.PsiScopeProcessor processor, boolean flag) {
    for (PsiElement child : scope.getChildren()) {
      if (child instanceof JSPsiNamedElementBase named) {
        if (processor instanceof com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor resolveProcessor &&
            resolveProcessor.getName() != null && !resolveProcessor.getName().equals(named.getName())) continue;
        if (!processor.execute(child, com.intellij.psi.ResolveState.initial())) return false;
      }
      else if (!(child instanceof JSFunction) && !processDeclarationsInScope(child, processor, flag)) return false;
    }
    return true;
  }

  /**
   * The children of [element] of class [aClass] whose element type is in [types], and those inside the module contents
   * that a file embeds.
   */
  public static <T extends PsiElement> java.util.stream.Stream<T> getFilteredFileOrModuleChildrenStream(PsiElement element, com.intellij.psi.tree.TokenSet types,
                                                                                                      Class<T> aClass) {
    return getFileOrModuleChildrenStream(element)
      .filter(child -> child.getNode() != null && types.contains(child.getNode().getElementType()))
      .filter(aClass::isInstance).map(aClass::cast);
  }

  /** The children of [element] whose element type is in [types]. */
  public static java.util.List<PsiElement> getChildrenByType(PsiElement element, com.intellij.psi.tree.TokenSet types) {
    return java.util.Arrays.stream(element.getChildren())
      .filter(child -> child.getNode() != null && types.contains(child.getNode().getElementType())).toList();
  }

  /** The element that [element] stands for where it is shown; without resolution here, the element itself. */
  public static PsiElement calculateMeaningfulElement(PsiElement element) {
    return element;
  }

  /** The local declaration of [name] that [reference] names, as [resolveLocally] finds it. */
  public static PsiElement resolveReferenceLocally(com.intellij.psi.PsiPolyVariantReference reference, String name) {
    return name == null ? null : resolveLocally(name, reference.getElement());
  }

  /** The element that highlighting shows [element] as; without resolution here, the element itself. */
  public static PsiElement calculateTargetElementForHighlighting(PsiElement element) {
    return element;
  }

  /** The children of [element], and those inside the module contents that a file embeds. */
  public static java.util.stream.Stream<PsiElement> getFileOrModuleChildrenStream(PsiElement element) {
    return java.util.Arrays.stream(element.getChildren())
      .flatMap(child -> child.getNode() != null && com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider.MODULE_EMBEDDED_CONTENTS.contains(child.getNode().getElementType())
                        ? java.util.Arrays.stream(child.getChildren()) : java.util.stream.Stream.of(child));
  }

  /**
   * Every declaration of [name] (merged declarations, such as a namespace declared twice, give more than one) in the nearest of
   * [context] and the elements around it, up to its file, that declares the name, as [processDeclarationsInScope] finds them.
   */
  public static java.util.List<PsiElement> resolveLocallyWithMergedResults(String name, PsiElement context) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement scope = context; scope != null && result.isEmpty(); scope = scope instanceof com.intellij.psi.PsiFile ? null : scope.getParent()) {
      processDeclarationsInScope(scope, (element, state) -> {
        if (name.equals(((JSPsiNamedElementBase)element).getName())) result.add(element);
        return true;
      }, false);
    }
    return result;
  }
}
