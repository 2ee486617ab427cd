/*
 * Merges consecutive declarations whose initializers are await expressions into one array
 * destructuring initialized by await Promise.all over the awaited operands. It plugs into the
 * statement flow of JSStatementDestructuringIntentionBase: findItem locates the await under the
 * caret, checkValidExpressionInValue accepts only await initializers, validateData rejects groups
 * that cannot be merged, and createInitializer builds the combined call.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSubsequentPromiseAwaitToPromiseAllDestructuringIntention extends JSStatementDestructuringIntentionBase {
  @Override
  protected void appendDestructuringInitializer(DoubleList indices,
                                                List<String> leftHandSides,
                                                List<Triple<String, String, String>> propertyData,
                                                StringBuilder destructuringString) {
    appendDestructuringArrayInitializer(indices, leftHandSides, destructuringString);
  }

  @Override
  protected @Nullable JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer) {
    // Returns the initializer itself when it is an await prefix expression, and null for anything
    // else, including a null initializer.
    return initializer instanceof JSPrefixExpression && ((JSPrefixExpression)initializer).getOperationSign() == JSTokenTypes.AWAIT_KEYWORD
           ? initializer
           : null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    doInvoke(findExpression(element, JSSubsequentPromiseAwaitToPromiseAllDestructuringIntention::findItem), project, editor);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return super.isAvailable(project, editor, element) &&
           checkAvailable(findExpression(element, JSSubsequentPromiseAwaitToPromiseAllDestructuringIntention::findItem), project);
  }

  private static @Nullable JSExpression findItem(@NotNull PsiElement element) {
    // Looks outward from the caret, the element itself included, for the nearest prefix
    // expression, accepting it only if it is an await that isTopLevel allows.
    final JSPrefixExpression indexer = PsiTreeUtil.getParentOfType(element, JSPrefixExpression.class, false);
    return indexer != null && indexer.getOperationSign() == JSTokenTypes.AWAIT_KEYWORD && isTopLevel(indexer) ? indexer : null;
  }

  @Override
  protected @Nullable JSExpression createInitializer(List<PsiElement> allIndexersInScope) {
    // The cast assumes validateData has accepted every item as having an await prefix initializer;
    // each operand is taken as source text without the await.
    final List<String> expressions = ContainerUtil.map(allIndexersInScope, i -> ((JSPrefixExpression)getInitializer(i)).getExpression().getText());
    // Example: items initialized with await f() and await g(x) give await Promise.all([f(),
    // g(x)]); the first item serves as the parsing context, so the list must not be empty.
    return JSPsiElementFactory.createJSExpression("await Promise.all([" + StringUtil.join(expressions, ", ") + "])", allIndexersInScope.get(0));
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.replace.promise");
  }

  @Override
  protected boolean validateData(Data data) {
    // Items that are not initializer owners are not checked and do not block the merge.
    for (PsiElement item : data.myAllItems) {
      if (item instanceof JSInitializerOwner) {
        JSExpression initializer = ((JSInitializerOwner)item).getInitializer();
        if (!(initializer instanceof JSPrefixExpression)) {
          return false;
        }
        if (((JSPrefixExpression)initializer).getExpression() == null) {
          return false;
        }
        // Rejects the group when an operand refers by an unqualified name to another variable of
        // the same group, e.g. const b = await g(a) after const a = await f(); Promise.all
        // evaluates all operands before any of the new variables is assigned.
        if (SyntaxTraverser.psiTraverser(initializer)
          .filter(JSReferenceExpression.class)
          .filter(r -> r.getQualifier() == null)
          .filter(r -> data.myAllItems.contains(r.resolve()))
          .isNotEmpty()) {
          return false;
        }
      }
    }
    return true;
  }
}
