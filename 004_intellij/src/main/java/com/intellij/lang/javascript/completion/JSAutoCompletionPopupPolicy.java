/*
 * Decides whether the completion popup may open automatically while typing JavaScript or
 * TypeScript. shouldSkipAutopopup runs its checks in order: literals and comments, the leaf before
 * a dot trigger, parameter lists and error elements, property-name positions in object structures,
 * and HTML text. YES suppresses the popup, while UNSURE leaves the choice to other confidences and
 * providers. Small static helpers test the dialect, shorthand properties, CSS-aware places and
 * literal kinds.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionConfidence;
import com.intellij.codeInsight.completion.HtmlTextCompletionConfidence;
import com.intellij.javascript.JavaScriptReferenceContributor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagNamepath;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagType;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocParamReference;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.resolve.CssClassOrIdReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSAutoCompletionPopupPolicy extends CompletionConfidence {
  @NotNull
  @Override
  public ThreeState shouldSkipAutopopup(@NotNull final PsiElement contextElement,
                                        @NotNull final PsiFile psiFile,
                                        final int offset) {
    // Finds the nearest comment or expression that is the context element itself or one of its
    // ancestors, so the first branch can tell literals from comments.
    final PsiElement element = PsiTreeUtil.getNonStrictParentOfType(contextElement, PsiComment.class, JSExpression.class);
    if (element instanceof JSLiteralExpression) {
      // A literal that is not skipped falls through to the later checks instead of returning
      // UNSURE at once.
      if (shouldSkipAutopopupInLiteral((JSLiteralExpression)element)) return ThreeState.YES;
    }
    else if (element instanceof PsiComment) {
      // Comments that can hold TypeScript directives keep the popup possible before the doc-tag
      // rules below are applied.
      if (TypeScriptDirectivesCompletionProvider.shouldSuggestDirectives(element, offset)) return ThreeState.UNSURE;
      // Inside a comment the popup is allowed only on a doc tag name, on a namepath that refers to
      // a parameter, or inside a doc type; anything else returns YES.
      if (contextElement.getNode().getElementType() != JSDocTokenTypes.DOC_TAG_NAME) {
        PsiElement parent = contextElement.getParent();
        if (!(parent instanceof JSDocTagNamepath) ||
            !(parent.getReference() instanceof JSDocParamReference)) {
          if (!(parent instanceof JSDocTagType)) return ThreeState.YES;
        }
      }
    }
    PsiElement prevContextElement = contextElement;
    // move context element before "." completion trigger if any
    final ASTNode node = prevContextElement.getNode();
    if (node != null) {
      final IElementType type = node.getElementType();
      if (type == JSTokenTypes.DOT || type == JSTokenTypes.DOT_DOT || type == JSTokenTypes.DOT_DOT_DOT) {
        // After typing "." the leaf before it is judged instead. For example, for "..." typed
        // right after "(" in a parameter list, the previous leaf is "(", whose parent is the
        // parameter list, so the next check returns YES.
        prevContextElement = PsiTreeUtil.prevLeaf(prevContextElement);
      }
    }
    // The && binds tighter than ||, so the error-element test runs even when prevContextElement is
    // null, and instanceof on null is simply false.
    if (prevContextElement != null && prevContextElement.getParent() instanceof JSParameterList ||
        prevContextElement instanceof PsiErrorElement) {
      return ThreeState.YES; // avoid popup
    }

    final PsiElement parent = contextElement.getParent();
    // True when the typed token can serve as an identifier name, which includes keywords usable as
    // property names.
    final boolean isIdentifierInNode = node != null && JSKeywordSets.IDENTIFIER_NAMES.contains(node.getElementType());
    // Three cases lead into the object-structure block: a property whose current token is not
    // identifier-like; a property or shorthand property outside ES6 and TypeScript; or a
    // TypeScript property signature.
    if ((parent instanceof JSProperty && !isIdentifierInNode) ||
        ((parent instanceof JSProperty || isShorthandedProperty(parent)) && !isES6OrTypeScript(contextElement)) ||
        parent instanceof TypeScriptPropertySignature) {
      final JSClass clazz = JSResolveUtil.getClassOfContext(parent);

      if (clazz != null && clazz.isInterface()) {
        // Properties of an interface are left to the completion providers rather than suppressed.
        return ThreeState.UNSURE; // decide depending on completion provider
      }
      else if (parent.getParent() instanceof TypeScriptObjectType) {
        return ThreeState.UNSURE;
      }
      else if (isCssAcceptableProperty(parent)) {
        return ThreeState.UNSURE;
      }
      else if (!JSCompletionUtil.isUnparsedGenericTail(parent)) {
        // In a plain object structure the popup is suppressed unless the text is an unparsed
        // generic tail.
        return ThreeState.YES; // avoid popup in object structure
      }
    }
    // Applied last, so HTML text rules are only reached when no JavaScript-specific rule has
    // already decided.
    if (HtmlTextCompletionConfidence.shouldSkipAutopopupInHtml(contextElement, offset)) {
      return ThreeState.YES;
    }
    return ThreeState.UNSURE;
  }

  private static boolean isCssAcceptableProperty(@NotNull final PsiElement element) {
    // Any single reference that resolves to a CSS class or id is enough to allow the popup.
    if (ContainerUtil.or(element.getReferences(), (PsiReference reference) -> reference instanceof CssClassOrIdReference)) {
      return true;
    }
    return JavaScriptReferenceContributor.isAcceptableCssLiteralPlace(element, true);
  }

  private static boolean isES6OrTypeScript(@NotNull final PsiElement psiFile) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(psiFile);

    // An element whose dialect cannot be detected counts as neither ES6 nor TypeScript.
    return holder != null && (holder.isTypeScript || holder.isECMA6);
  }

  private static boolean isShorthandedProperty(@Nullable final PsiElement parent) {
    return parent instanceof JSReferenceExpression && parent.getParent() instanceof JSProperty && ((JSProperty)parent.getParent()).isShorthanded();
  }

  private static boolean shouldSkipAutopopupInLiteral(@NotNull JSLiteralExpression literal) {
    // Literals that are also XML tags are never skipped by this check.
    if (literal instanceof XmlTag) return false;
    // Non-quoted literals, such as numbers, always suppress the popup.
    if (!literal.isQuotedLiteral()) return true;

    final PsiElement parent = literal.getParent();
    if (parent instanceof JSVariable) {
      // For `let x = "a` the quoted initializer has no type annotation, so this gives YES; with
      // `let x: T = "a` the type element is present, so this gives false and the later checks
      // decide.
      return ((JSVariable)parent).getInitializer() == literal && ((JSVariable)parent).getTypeElement() == null;
    }
    return false;
  }
}
