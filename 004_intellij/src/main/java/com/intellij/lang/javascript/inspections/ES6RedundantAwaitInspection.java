/*
 * Reports `await` expressions that add nothing: awaiting a single-argument
 * `Promise.resolve`/`Promise.reject` call, awaiting an `await`, awaiting a primitive-typed value,
 * and `return await` of a value whose type is not promise-like. `visitJSPrefixExpression` is the
 * entry point and hands each await to `reportUnneededAwait`, then handles the `return await` case
 * itself unless the await sits inside a try block. Type checks go through `shouldDropAwait` and
 * `isTrivialType`, and the user option `myReportForPromises` makes `shouldDropAwait` report
 * regardless of type. `SimplifyAwaitFix` rewrites a flagged call or statement to its argument with
 * an optional `await`, `throw` or `return` prefix, and `UnwrapAwaitFix` reuses it to strip stacked
 * awaits.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.javascript.typeEngine.JSTypeEngineUtils;
import com.intellij.javascript.typeEngine.TSTypeUtilsKt;
import com.intellij.javascript.types.TSAnyType;
import com.intellij.javascript.types.TSType;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSTryStatement;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.sixrr.inspectjs.InspectionJSBundle;

import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;

public class ES6RedundantAwaitInspection extends JSInspection {

  /**
   * Member names matched on `Promise` when looking for `Promise.resolve(x)` and
   * `Promise.reject(x)`.
   */
  private static final String RESOLVE = "resolve";
  private static final String REJECT = "reject";
  private static final String CATCH_DECORATOR_PREFIX = "Catch";

  /**
   * Bound by name to the checkbox in `getOptionsPane`, so renaming the field breaks the option.
   * When true, `shouldDropAwait` returns true for any input, so promise-typed values are reported
   * too.
   */
  public boolean myReportForPromises = false;

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                     @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSPrefixExpression(final @NotNull JSPrefixExpression awaitExpression) {
        if (!ES6PsiUtil.isAwaitExpression(awaitExpression)) return;

        // If the nearest enclosing function carries a decorator such as `@Catch(...)`, the await
        // is left alone completely, with no report of any kind.
        JSFunction parentFunction = PsiTreeUtil.getParentOfType(awaitExpression, JSFunction.class);
        if (parentFunction != null) {
          JSAttributeList attributeList = parentFunction.getAttributeList();
          if (attributeList != null) {
            final ES6Decorator[] decorators = attributeList.getDecorators();
            for (ES6Decorator decorator : decorators) {
              if (isCatchDecorator(decorator)) return;
            }
          }
        }

        PsiElement awaitExpressionParent = awaitExpression.getParent();
        if (awaitExpressionParent instanceof JSReturnStatement) {
          reportUnneededAwait(awaitExpressionParent, awaitExpression, holder);
        }

        // Reports await-specific cases such as `await Promise.resolve(5)` or `await await p`. When
        // the await is returned, `reportUnneededAwait` moves the highlight up to the whole return
        // statement.
        reportUnneededAwait(awaitExpression, awaitExpression.getExpression(), holder);

        // Returning before the `return await` check means `try { return await p; }` is never
        // reported by the next block.
        if (isInTryBlockBody(awaitExpression)) {
          return;  // await expression may be useful for error catching if placed in try block
        }

        if (awaitExpressionParent instanceof JSReturnStatement) {
          JSExpression innerExpression = awaitExpression.getExpression();
          // Example: `return await 5` with a number type gives true, and the fix rewrites it to
          // `return 5;`. With `Promise<number>` and the option off, it gives false.
          if (shouldDropAwait(innerExpression)) {
            holder.registerProblem(awaitExpressionParent,
                                   JavaScriptBundle.message("js.await.promise.return.await.inspection"),
                                   new UnwrapAwaitFix(awaitExpression, false));
          }
          else if (ES6PsiUtil.isAwaitExpression(innerExpression)) {
            // For `return await await p`, the double await is reported here. `reportUnneededAwait`
            // skips it because `skipAwaitsUp` reaches the return statement.
            reportTrivialRedundantAwait(awaitExpression, awaitExpression, holder);
          }
        }

        super.visitJSPrefixExpression(awaitExpression);
      }

      // Matches only decorators written as a call whose callee is a plain reference beginning with
      // "Catch", e.g. `@Catch()` or `@CatchError(x)`; a bare `@Catch` without parentheses is not a
      // call and returns false.
      private static boolean isCatchDecorator(ES6Decorator decorator) {
        final JSExpression expression = decorator.getExpression();
        if (!(expression instanceof JSCallExpression)) return false;

        final JSExpression methodExpression = ((JSCallExpression)expression).getMethodExpression();
        if (!(methodExpression instanceof JSReferenceExpression)) return false;

        final String referenceName = ((JSReferenceExpression)methodExpression).getReferenceName();
        return referenceName != null && referenceName.startsWith("Catch");
      }
    };
  }

  /**
   * Returns true when the value's type is known, is not `any`, and is not promise-like. For
   * example, a `number` gives true, while `Promise<T>`, an unknown type or a null expression gives
   * false.
   */
  private boolean shouldDropAwait(JSExpression awaitExpression) {
    if (myReportForPromises) return true;
    if (awaitExpression == null) return false;
    TSType type = JSTypeEngineUtils.INSTANCE.getTSType(awaitExpression);
    if (type == null || type instanceof TSAnyType) {
      return false;
    }
    return !TSTypeUtilsKt.isPromiseLikeType(type);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return pane(
      checkbox("myReportForPromises", JavaScriptBundle.message("es6.redundant.await.report.for.promises"))
        .description(JavaScriptBundle.message("es6.redundant.await.report.for.promises.hint"))
    );
  }

  /**
   * Walks up parents but stops at the enclosing function or the file, so a try block around an
   * outer function does not count. Being inside the `catch` or `finally` part does not count
   * either, because only the try statement's main block is compared.
   */
  private static boolean isInTryBlockBody(PsiElement e) {
    while (e != null && !(e instanceof JSFunction) && !(e instanceof PsiFile)) {
      PsiElement parent = e.getParent();
      if (parent instanceof JSTryStatement && ((JSTryStatement)parent).getStatement() == e) {
        return true;
      }
      e = parent;
    }
    return false;
  }

  /**
   * The first two guards accept only a return statement whose value is an await, or an await
   * prefix expression. Any other node is ignored.
   */
  private void reportUnneededAwait(PsiElement node, JSExpression ex, @NotNull ProblemsHolder holder) {
    if (node instanceof JSReturnStatement && !ES6PsiUtil.isAwaitExpression(((JSReturnStatement)node).getExpression())) return;
    if (node instanceof JSPrefixExpression && !ES6PsiUtil.isAwaitExpression(node)) return;

    if (ES6PsiUtil.isAwaitExpression(node) && node.getParent() instanceof JSReturnStatement) node = node.getParent();
    ex = JSUtils.unparenthesize(ex);

    if (ex instanceof JSCallExpression) {
      JSExpression methodExpression = ((JSCallExpression)ex).getMethodExpression();
      JSExpression[] arguments = ((JSCallExpression)ex).getArguments();
      // Example: `await Promise.resolve(5)` has one argument of primitive type, so
      // `shouldDropAwait` is true and the await is reported. With `Promise.resolve(p)` and `p` a
      // promise, it is reported only when the option is on.
      if (arguments.length == 1 && (myReportForPromises || shouldDropAwait(arguments[0]))) {
        if (JSSymbolUtil.isAccurateReferenceExpressionName(methodExpression, "Promise", RESOLVE)) {
          holder.registerProblem(node,
                                 JavaScriptBundle.message("js.await.promise.resolve.inspection"),
                                 new SimplifyAwaitFix(ex, shouldAwait(ex, arguments[0]), false));
          return;
        }
        else if (JSSymbolUtil.isAccurateReferenceExpressionName(methodExpression, "Promise", REJECT) && isReturned(ex)) {
          holder.registerProblem(node,
                                 JavaScriptBundle.message("js.await.promise.reject.inspection"),
                                 new SimplifyAwaitFix(ex, shouldAwait(ex, arguments[0]), true));
          return;
        }
      }
    }

    if (ES6PsiUtil.isAwaitExpression(ex)) {
      PsiElement parent = ex.getParent();
      // in case if any of parents is await skip it
      if (!ES6PsiUtil.isAwaitExpression(parent.getParent()) && !(skipAwaitsUp(parent) instanceof JSReturnStatement)) {
        reportTrivialRedundantAwait(node, ex, holder);
      }
    }
    else if (ex != null && ES6PsiUtil.isAwaitExpression(ex.getParent()) && isTrivialType(ex)) {
      // case `await 1`
      holder.registerProblem(node, JavaScriptBundle.message("js.await.promise.trivial.await.inspection"),
                             new UnwrapAwaitFix(ex.getParent(), false));
    }
  }

  /**
   * The message and fix depend on the innermost non-await operand. `await await p` with a
   * non-primitive `p` gets the double-await message and a fix leaving `await p`. `await await 1`
   * gets the trivial message, and the fix leaves `1` because `shouldDropAwait` is true for a
   * primitive.
   */
  private void reportTrivialRedundantAwait(PsiElement node, JSExpression awaitExpression, @NotNull ProblemsHolder holder) {
    JSExpression componentExpression = unwrapAwaits(awaitExpression);
    boolean canBeAwaited = !isTrivialType(componentExpression);
    holder.registerProblem(node,
                           canBeAwaited ? JavaScriptBundle.message("js.await.promise.double.await.inspection")
                                        : JavaScriptBundle.message("js.await.promise.trivial.await.inspection"),
                           new UnwrapAwaitFix(awaitExpression, canBeAwaited || !shouldDropAwait(componentExpression)));
  }

  private static PsiElement skipAwaitsUp(PsiElement element) {
    while (ES6PsiUtil.isAwaitExpression(element)) {
      element = element.getParent();
    }
    return element;
  }

  @Nullable
  private static JSExpression unwrapAwaits(JSExpression element) {
    while (ES6PsiUtil.isAwaitExpression(element)) {
      element = ((JSPrefixExpression)element).getExpression();
    }
    return element;
  }

  /**
   * True for `return Promise.reject(e)` and `return await Promise.reject(e)`. The identity check
   * makes sure the expression is the returned value itself, not a part of it.
   */
  private static boolean isReturned(PsiElement expression) {
    PsiElement parent = expression.getParent();
    if (ES6PsiUtil.isAwaitExpression(parent)) {
      expression = parent;
      parent = parent.getParent();
    }
    return parent instanceof JSReturnStatement && ((JSReturnStatement)parent).getExpression() == expression;
  }

  /**
   * Example: `const v = await Promise.resolve(p)` with a non-primitive `p`, reported under the
   * option, keeps `await p`. A returned call or a primitive argument drops the await.
   */
  private static boolean shouldAwait(final JSExpression callExpression, final JSExpression argument) {
    return !isReturned(callExpression) && !isTrivialType(argument);
  }

  /**
   * An unknown type counts as non-trivial.
   */
  private static boolean isTrivialType(final JSExpression argument) {
    TSType type = JSTypeEngineUtils.INSTANCE.getTSType(argument);
    return type != null && TSTypeUtilsKt.isPrimitive(type);
  }

  public static class SimplifyAwaitFix extends LocalQuickFixOnPsiElement {
    private final boolean myShouldAwait;
    private final boolean myShouldThrow;

    /**
     * The element is the one-argument call for Promise fixes, or an await expression for
     * `UnwrapAwaitFix`.
     */
    protected SimplifyAwaitFix(@NotNull PsiElement call, boolean shouldAwait, boolean shouldThrow) {
      super(call);
      myShouldAwait = shouldAwait;
      myShouldThrow = shouldThrow;
    }

    @Override
    public @NotNull String getText() {
      return JavaScriptBundle.message("js.await.promise.resolve.fix", tryGetExpressionText());
    }

    private @NotNull String tryGetExpressionText() {
      PsiElement startElement = getStartElement();
      PsiElement argument = getArgument(startElement);
      // Falls back to fixed text when the start element is not a one-argument call, or when no
      // operand is left under the awaits.
      if (argument == null) return "simplified expression";

      String awaitText = getExpressionPrefix();
      if (!myShouldThrow && startElement.getParent() instanceof JSReturnStatement) {
        awaitText = "return " + awaitText;
      }

      return awaitText + argument.getText();
    }

    private @NotNull String getExpressionPrefix() {
      return myShouldAwait ? "await " : myShouldThrow ? "throw " : "";
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile psiFile,
                       @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
      // Chooses what to replace. A call wrapped in an await replaces the await, and if that is
      // returned, the whole return statement is rebuilt. Example: `return await Promise.reject(e)`
      // becomes `throw e;` because `return` is only prepended when not throwing.
      PsiElement element = getStartElement();

      PsiElement parent = element.getParent();
      if (!ES6PsiUtil.isAwaitExpression(parent)) {
        parent = element;
      }

      if (parent.getParent() instanceof JSReturnStatement) {
        parent = parent.getParent();
      }

      String prefix = getExpressionPrefix();

      if (parent instanceof JSExpression) {
        JSExpression newExpression =
          JSPsiElementFactory.createJSExpression(prefix + Objects.requireNonNull(getArgument(element)).getText(), element);
        ((JSExpression)parent).replace(newExpression);
      }
      else {
        // Anything that is not an expression must be the return statement chosen above.
        assert parent instanceof JSReturnStatement;
        if (!myShouldThrow) {
          prefix = "return " + prefix;
        }
        JSStatement newExpression =
          JSPsiElementFactory.createJSStatement(
            prefix + Objects.requireNonNull(getArgument(element)).getText() + JSCodeStyleSettings.getSemicolon(element), element);
        ((JSStatement)parent).replace(newExpression);
      }
    }

    /**
     * Only a call with exactly one argument yields a replacement; `invoke` requires it to be
     * non-null.
     */
    protected @Nullable PsiElement getArgument(PsiElement e) {
      final JSCallExpression callExpression = ObjectUtils.tryCast(e, JSCallExpression.class);
      if (callExpression == null) return null;

      final JSExpression[] arguments = ((JSCallExpression)e).getArguments();
      if (arguments.length != 1) return null;

      return arguments[0];
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return InspectionJSBundle.message("replace.redundant.await.family.name");
    }
  }

  /**
   * Never adds `throw`. Its argument is the expression left after stripping all awaits, so `await
   * await p` becomes `await p` or `p` depending on `shouldAwait`.
   */
  public static class UnwrapAwaitFix extends SimplifyAwaitFix {
    protected UnwrapAwaitFix(@NotNull PsiElement element, boolean shouldAwait) {
      super(element, shouldAwait, false);
    }

    @Override
    protected @Nullable PsiElement getArgument(PsiElement e) {
      // The cast assumes the fix was created on an expression, which each caller in this class
      // passes.
      return unwrapAwaits((JSExpression)e);
    }
  }
}
