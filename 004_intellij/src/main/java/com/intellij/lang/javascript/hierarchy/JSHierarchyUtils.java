package com.intellij.lang.javascript.hierarchy;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the element of a context that a hierarchy view is asked for.
 */
public final class JSHierarchyUtils {
  private JSHierarchyUtils() {
  }

  /**
   * The element declared or referenced at the editor's caret, or the selected element when there is no editor, made into the
   * hierarchy's target by [toTarget]; null when there is none.
   */
  public static @Nullable JSPsiElementBase getElementFromContext(@NotNull DataContext dataContext,
                                                                 @NotNull Function<? super PsiElement, ? extends JSPsiElementBase> toTarget) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    // With an editor, only the caret's target counts, accepting both a declared name and a
    // reference's target; the selected element is used only when there is no editor.
    PsiElement element = editor != null
                         ? TargetElementUtil.findTargetElement(editor, TargetElementUtil.ELEMENT_NAME_ACCEPTED | TargetElementUtil.REFERENCED_ELEMENT_ACCEPTED)
                         : CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    // toTarget may still return null for an element of the wrong kind.
    return element == null ? null : toTarget.apply(element);
  }

  /** A function, or a variable that holds one, is a type of the function hierarchy: itself; anything else is none. */
  public static @Nullable JSPsiElementBase getTypeHierarchyTargetElement(@NotNull PsiElement element) {
    if (element instanceof JSFunction function) return function;
    // A variable counts only when its initializer is itself a function, e.g. `const f = function()
    // {}`; `const f = g` does not.
    if (element instanceof JSVariable variable && variable.getInitializer() instanceof JSFunction) return variable;
    return null;
  }
}
