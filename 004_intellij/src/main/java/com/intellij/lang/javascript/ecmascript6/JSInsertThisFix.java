/*
 * Quick fix that qualifies a bare JavaScript reference with `this`, or with the enclosing class
 * name in a static context. isThisFixAvailable decides whether the fix applies: the reference is
 * not ActionScript, has no qualifier, and names a property of the enclosing object literal or a
 * member of the enclosing class. invoke chooses the qualifier text and delegates to
 * insertQualifier, which rebuilds the expression from text and swaps it in inside a write action
 * on the event dispatch thread. Whether the context is static is fixed once, at construction, and
 * drives both the label and the qualifier.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSInsertThisFix extends LocalQuickFixOnPsiElement implements HighPriorityAction {
  /**
   * Set once from the node's context; selects both the message key and whether a class name
   * replaces `this`.
   */
  private final boolean myStatic;

  public JSInsertThisFix(final JSExpression node) {
    super(node);
    myStatic = JSResolveUtil.calculateStaticFromContext(node);
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message(myStatic ? "insert.class.fix.name" : "insert.this.keyword.fix.name");
  }

  public static boolean isThisFixAvailable(final JSReferenceExpression expression) {
    if (DialectDetector.isActionScript(expression)) return false;
    final JSExpression qualifier = expression.getQualifier();
    if (qualifier != null) return false;
    final String name = expression.getReferenceName();
    if (name == null) return false;
    // Nearest enclosing function or property around the reference.
    PsiElement p = PsiTreeUtil.getContextOfType(expression, JSFunction.class, JSProperty.class);
    // A function that is the value of a property, such as a method in an object literal, is
    // treated as that property so the surrounding literal is checked.
    if (p instanceof JSFunction) {
      PsiElement context = p.getContext();
      if (context instanceof JSProperty) p = context;
    }

    if (p instanceof JSProperty) {
      // The reference is the property's own key, as `foo` in `{foo: 1}`, not a use, so there is
      // nothing to qualify.
      if (expression == ((JSProperty)p).getNameIdentifier()) {
        return false;
      }
      else {
        // The property's context is expected to be the object literal; the fix applies only if
        // that literal has a property with the same name.
        return checkObjectLiteralProperty(name, p.getContext());
      }
    }
    else {
      // Outside object literals the fix applies only when the containing class declares at least
      // one member of that name.
      final JSClass clazz = JSUtils.getMemberContainingClass(p);
      if (clazz != null) {
        return !clazz.findMembersByName(name).isEmpty();
      }
    }

    return false;
  }

  private static boolean checkObjectLiteralProperty(final @NotNull String name, final PsiElement objectLiteralCandidate) {
    final JSObjectLiteralExpression ole = ObjectUtils.tryCast(objectLiteralCandidate, JSObjectLiteralExpression.class);

    // A property whose context is not an object literal gives no fix.
    if (ole == null) return false;
    return ole.findProperty(name) != null;
  }

  @Override
  public @NotNull String getText() {
    return getFamilyName();
  }


  @Override
  public void invoke(final @NotNull Project project,
                     final @NotNull PsiFile psiFile,
                     final @NotNull PsiElement startElement,
                     final @NotNull PsiElement endElement) {
    // The formatter is disabled so the replacement keeps the surrounding layout.
    CodeStyleManager.getInstance(project).performActionWithFormatterDisabled((Runnable)() -> {
      String qualifierText = "this";

      if (myStatic) {
        final JSClass clazz = JSResolveUtil.getClassOfContext(startElement);
        // If there is no class or it has no name, the qualifier stays "this".
        if (clazz != null && clazz.getName() != null) {
          qualifierText = clazz.getName();
        }
      }
      // No editor is passed, so no document is unblocked here.
      insertQualifier((JSExpression)startElement, null, qualifierText);
    });
  }

  public static JSExpression insertThisQualifier(JSExpression expression, Editor editor) {
    return insertQualifier(expression, editor, "this");
  }

  /**
   * Must run on the event dispatch thread. The expression is re-created from text: with qualifier
   * "this", `foo` becomes `this.foo`, which replaces the original. The Ref carries the new
   * expression out of the nested lambdas and holds the original until the replacement is set.
   */
  public static JSExpression insertQualifier(JSExpression expression, @Nullable Editor editor, String qualifierText) {
    ThreadingAssertions.assertEventDispatchThread();
    Ref<JSExpression> result = Ref.create(expression);
    ApplicationManager.getApplication().runWriteAction(() -> {
      // The change runs undo-transparently, so it is not recorded as a separate undoable command.
      CommandProcessor.getInstance().runUndoTransparentAction(() -> {
        JSExpression qualified = JSChangeUtil.replaceExpression(expression, JSPsiElementFactory
          .createJSExpression(qualifierText + "." + expression.getText(), expression));

        PsiDocumentManager instance = PsiDocumentManager.getInstance(expression.getProject());
        // With an editor, postponed PSI operations are applied and its document is unblocked so
        // the editor can be used right after the change.
        if (editor != null) {
          instance.doPostponedOperationsAndUnblockDocument(editor.getDocument());
        }
        result.set(qualified);
      });
    });
    // Callers get the qualified expression, which replaces the argument in the tree.
    return result.get();
  }
}
