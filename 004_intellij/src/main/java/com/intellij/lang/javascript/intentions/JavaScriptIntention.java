package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the JavaScript intentions: an intention is offered only on JavaScript code, of any
 * dialect; each adds its own rule.
 */
public abstract class JavaScriptIntention extends PsiElementBaseIntentionAction {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // An invalid element is refused before its dialect is looked up.
    return element.isValid() && DialectDetector.languageOf(element) instanceof JavascriptLanguage;
  }

  /**
   * The variable of [aClass] declared where [element] stands: the variable around it, or the only one of the
   * statement around it; none when [element] is in the variable's initializer.
   */
  protected static <T extends JSVariable> @Nullable T findParentVariable(@NotNull PsiElement element, @NotNull Class<T> aClass) {
    JSVariable variable = PsiTreeUtil.getParentOfType(element, JSVariable.class, false);
    if (variable == null) {
      JSVarStatement statement = PsiTreeUtil.getParentOfType(element, JSVarStatement.class, false);
      JSVariable[] variables = statement == null ? new JSVariable[0] : statement.getVariables();
      // A statement with several variables, such as let a, b, gives none, because the one meant
      // cannot be told.
      if (variables.length == 1) variable = variables[0];
    }
    if (variable == null) return null;
    JSExpression initializer = variable.getInitializer();
    // With the caret on b in let a = b, no variable is returned.
    if (initializer != null && PsiTreeUtil.isAncestor(initializer, element, false)) return null;
    // Only the nearest variable is checked. One of another class gives null; no search goes
    // further up.
    return aClass.isInstance(variable) ? aClass.cast(variable) : null;
  }

  /** The named element of [aClass] around [element], when [element] is not in the body of a function on the way. */
  protected static <T extends PsiElement> @Nullable T findParentNamedElement(@NotNull PsiElement element, @NotNull Class<T> aClass) {
    JSNamedElement named = PsiTreeUtil.getParentOfType(element, JSNamedElement.class, false);
    // Only the nearest named element is checked. Inside its function body the result is null, but
    // its name and parameters still count.
    if (named instanceof JSFunction function && function.getBlock() != null && PsiTreeUtil.isAncestor(function.getBlock(), element, false)) {
      return null;
    }
    return aClass.isInstance(named) ? aClass.cast(named) : null;
  }
}
