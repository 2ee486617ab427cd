/*
 * Builds the handler that highlights related keywords when the caret sits on certain JavaScript
 * tokens. createHighlightUsagesHandler checks the token's element type and picks one of three
 * handlers. Each handler keeps the caret element as its only target and fills the usage lists in
 * computeUsages. Exit-point tokens mark every valid exit of the enclosing function. async and
 * await mark the await operators in it. Loop, switch, break and continue keywords mark the keyword
 * of the statement being left, plus the exits and jumps that leave it. All traversals skip nested
 * functions, so their own exits and awaits are never marked.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementType;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExitPoint;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.SmartList;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JSHighlightExitPointsHandlerFactory extends HighlightUsagesHandlerFactoryBase {
  /**
   * Shared base for the three handlers. Its single target means the user is never asked to choose
   * among targets.
   */
  private static abstract class JSHighlightHandlerBase extends HighlightUsagesHandlerBase<PsiElement> {
    protected final PsiElement myTarget;

    private JSHighlightHandlerBase(Editor editor, PsiFile file, PsiElement target) {
      super(editor, file);
      myTarget = target;
    }

    @Override
    public @NotNull List<PsiElement> getTargets() {
      // computeUsages receives this one-element list, which is why the subclasses can read
      // targets.get(0) without a size check.
      return new SmartList<>(myTarget);
    }

    @Override
    public @NotNull String getFeatureId() {
      // All three handlers report the same feature id, whichever kind of highlighting they
      // perform.
      return "codeassists.highlight.return";
    }

    @Override
    protected void selectTargets(@NotNull List<? extends PsiElement> targets,
                                 @NotNull Consumer<? super List<? extends PsiElement>> selectionConsumer) {
      // Passes every target on unchanged instead of showing a chooser. Since there is exactly one
      // target, selection is immediate.
      selectionConsumer.consume(targets);
    }
  }

  private static final class JSHighlightAsyncAwaitHandler extends JSHighlightHandlerBase {

    private JSHighlightAsyncAwaitHandler(Editor editor, PsiFile file, PsiElement target) {
      super(editor, file, target);
    }

    @Override
    public void computeUsages(@NotNull List<? extends PsiElement> targets) {
      // The two-argument getParentOfType is strict, so the caret token itself is skipped and the
      // nearest enclosing function is found. When the caret is outside any function, nothing is
      // highlighted.
      JSFunction fun = PsiTreeUtil.getParentOfType(targets.get(0), JSFunction.class);
      if (fun != null) {
        // Only the range of the await operator token is added, not the whole awaited expression.
        // The clicked async keyword is not added here either.
        SyntaxTraverser.psiTraverser(fun)
          .forceIgnore(e -> e instanceof JSFunction) // restrict traversion to target function only
          .filter(JSPrefixExpression.class)
          .filter(expr -> expr.getOperationSign() == JSTokenTypes.AWAIT_KEYWORD)
          .map(awaitExpeesion -> Objects.requireNonNull(awaitExpeesion.getOperationNode()).getTextRange())
          .addAllTo(myReadUsages);
      }
    }
  }

  private static final class JSHighlightExitPointsHandler extends JSHighlightHandlerBase {
    private JSHighlightExitPointsHandler(Editor editor, PsiFile file, PsiElement target) {
      super(editor, file, target);
    }

    @Override
    public void computeUsages(@NotNull List<? extends PsiElement> targets) {
      // fun may be null when the caret token has no enclosing function. The null check below
      // guards only the traversal.
      JSFunction fun = PsiTreeUtil.getParentOfType(targets.get(0), JSFunction.class);
      final JSExpression arrowFunctionReturnExpression = JSPsiImplUtils.tryGetArrowFunctionReturnExpression(fun);
      // When the helper yields an expression, that expression's whole range is the only exit
      // marked, and the traversal is skipped by the early return.
      if (arrowFunctionReturnExpression != null) {
        myReadUsages.add(arrowFunctionReturnExpression.getTextRange());
        return;
      }

      if (fun != null) {
        // Exit points that fail isValidFunctionExit are dropped. Each valid exit is marked over
        // its whole text range, not just its keyword.
        SyntaxTraverser.psiTraverser(fun)
          .forceIgnore(e -> e instanceof JSFunction) // restrict traversion to target function only
          .filter(JSFunctionExitPoint.class)
          .filter(exit -> exit.isValidFunctionExit())
          .map(exit -> exit.getTextRange())
          .addAllTo(myReadUsages);
      }
    }
  }

  private static class JSHighlightBreakOutsHandler extends JSHighlightHandlerBase {
    private JSHighlightBreakOutsHandler(Editor editor, PsiFile file, PsiElement target) {
      super(editor, file, target);
    }

    @Override
    public void computeUsages(@NotNull List<? extends PsiElement> targets) {
      // The caret token is a keyword, so its parent is the statement it begins: a loop or switch
      // for while/for/do/switch, otherwise a break or continue.
      PsiElement parent = myTarget.getParent();
      JSStatement result;
      if (parent instanceof JSLoopStatement || parent instanceof JSSwitchStatement) {
        result = (JSStatement)parent;
      }
      else {
        // For a break or continue, this resolves the loop, switch or labelled statement the jump
        // leaves. When it yields null, nothing is highlighted.
        result = JSPsiImplUtils.getBreakOrContinueTarget(parent);
      }
      if (result != null) {
        addKeyword(result);
        // The statement's own keyword is marked first. The traversal then marks the keyword of
        // every function exit inside it and of each break or continue that targets the same
        // statement. Jumps bound to inner loops resolve elsewhere and are left out.
        SyntaxTraverser.psiTraverser(result)
          .forceIgnore(e -> e instanceof JSFunction) // restrict traversion to target function only
          .filter(e -> e instanceof JSFunctionExitPoint || JSPsiImplUtils.getBreakOrContinueTarget(e) == result)
          .forEach(e -> addKeyword(e));
      }
    }

    private void addKeyword(@NotNull PsiElement statement) {
      // Only the first matching keyword child is taken. For a do-while statement that is the do
      // token, not the while. Elements with no keyword child add nothing.
      ASTNode keywordNode = statement.getNode().findChildByType(JSKeywordSets.JS_RESERVED_AND_STRICT_KEYWORDS);
      if (keywordNode != null) {
        addOccurrence(keywordNode.getPsi());
      }
    }
  }

  @Override
  public HighlightUsagesHandlerBase createHighlightUsagesHandler(@NotNull final Editor editor,
                                                                 @NotNull final PsiFile file,
                                                                 @NotNull PsiElement target) {
    // Returning null here and below tells the platform this factory has no handler for the token.
    ASTNode node = target.getNode();
    if (node == null) return null;
    IElementType elementType = node.getElementType();
    // Restricts the factory to JavaScript element types, so tokens from other languages are never
    // examined further.
    if (!(elementType instanceof JSElementType)) return null;

    // The function keyword and the EQGT token route here together with return, throw and yield, so
    // the exits of the function they start get highlighted.
    if (elementType == JSTokenTypes.RETURN_KEYWORD ||
        elementType == JSTokenTypes.THROW_KEYWORD ||
        elementType == JSTokenTypes.YIELD_KEYWORD ||
        elementType == JSTokenTypes.FUNCTION_KEYWORD ||
        elementType == JSTokenTypes.EQGT) {
      return new JSHighlightExitPointsHandler(editor, file, target);
    }

    if (elementType == JSTokenTypes.ASYNC_KEYWORD || elementType == JSTokenTypes.AWAIT_KEYWORD) {
      return new JSHighlightAsyncAwaitHandler(editor, file, target);
    }

    // The while keyword also routes here, so for a do-while loop it resolves to the same loop
    // statement as do.
    if (elementType == JSTokenTypes.CONTINUE_KEYWORD ||
        elementType == JSTokenTypes.BREAK_KEYWORD ||
        elementType == JSTokenTypes.WHILE_KEYWORD ||
        elementType == JSTokenTypes.FOR_KEYWORD ||
        elementType == JSTokenTypes.DO_KEYWORD ||
        elementType == JSTokenTypes.SWITCH_KEYWORD) {
      return new JSHighlightBreakOutsHandler(editor, file, target);
    }

    return null;
  }
}
