/*
 * Completes type references in a generic tail the parser left unparsed after a named declaration
 * or after a reference expression. The name comes from whichever case matches, and the reference
 * case overrides the declaration case when both apply. A TypeScript type element built from that
 * name is appended to the position's parent, and the default reference variants for the reference
 * inside it are added to the result.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.psi.PsiElement;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class JSIncompleteGenericContributor extends CompletionContributor{
  @Override
  public void fillCompletionVariants(@NotNull final CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // This is the same TypeScript gate as in the function contributor: without its own providers
    // enabled, nothing is added.
    if (DialectDetector.isTypeScript(parameters.getPosition()) && !JSCompletionContributor.isOwnContributorsEnabledForTypeScript()) return;

    PsiElement position = parameters.getPosition();
    String name = null;

    PsiElement parent = JSVariableNameCompletionContributor.getNameParent(position);
    if (parent instanceof JSNamedElement && JSCompletionUtil.isUnparsedGenericTail(parent)) {
      name = ((JSNamedElement)parent).getName();
    }
    PsiElement positionParent = position.getParent();
    // This is checked after the declaration case, so a reference name replaces one taken from a
    // named element.
    if (positionParent instanceof JSReferenceExpression && JSCompletionUtil.isUnparsedGenericTail(positionParent)) {
      name = ((JSReferenceExpression)positionParent).getReferenceName();
    }
    // Neither the declaration case nor the reference case matched, so there is no name to build a
    // type from.
    if (name == null) return;

    // attach a fake type reference so type variants can be computed for it
    PsiElement e = positionParent.addAfter(JSPsiElementFactory.createTypeScriptType(name, positionParent), positionParent.getLastChild());

    // The first child of the inserted type element is taken as the reference whose variants are
    // computed, against the original file and with no names excluded.
    JSReferenceExpression referenceExpression = (JSReferenceExpression)e.getFirstChild();
    result.addAllElements(JSReferenceCompletionUtil.calcDefaultVariants(referenceExpression, parameters.getOriginalFile(), false,
                                                                        Collections.emptySet(), parameters, result));
  }
}
