package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One completion candidate for a name, as the mergers keep it until the lookup items are built.
 */
public interface JSLookupElementInfo {
  @Nullable
  PsiElement getElement();

  @NotNull
  JSLookupPriority getPriority();

  @NotNull
  JSLookupElementInfo withNewPriority(@NotNull JSLookupPriority priority);

  boolean isPartial();

  @NotNull
  FunctionType getFunctionType();

  /**
   * Compares this candidate with a new one for the same name: positive when the new one is worse,
   * negative when it is better, zero when both are kept.
   */
  int compareTo(@Nullable PsiElement element,
                @NotNull JSLookupPriority priority,
                @Nullable BaseJSSymbolProcessor.MatchType matchType,
                @Nullable PsiElement context);

  @Nullable
  LookupElement toLookupElement();

  /** Positive when the first priority ranks higher, by priority value and then by proximity. */
  static int comparePriority(@NotNull JSLookupPriority priority, @NotNull JSLookupPriority newPriority) {
    // Priority value decides first and proximity only breaks ties. Example:
    // LOCAL_SCOPE_MAX_PRIORITY_EXOTIC (7, -1) against NESTING_LEVEL_0 (7, 0) gives -1, so the
    // exotic one ranks lower.
    int result = Integer.compare(priority.getPriorityValue(), newPriority.getPriorityValue());
    if (result != 0) return result;
    return Integer.compare(priority.getProximityValue(), newPriority.getProximityValue());
  }

  @NotNull
  static FunctionType calcFunctionType(@Nullable PsiElement element) {
    // Accessors are read and written like properties, so they are no functions to call.
    if (!(element instanceof JSFunction function) ||
        function.getKind() == JSFunction.FunctionKind.GETTER || function.getKind() == JSFunction.FunctionKind.SETTER) {
      // A null element also ends here, since instanceof is false for null.
      return FunctionType.NOT_FUNCTION;
    }
    // Zero parameters gives FUNCTION_NO_ARGS; any declared parameter gives FUNCTION_WITH_ARGS.
    return function.getParameters().length == 0 ? FunctionType.FUNCTION_NO_ARGS : FunctionType.FUNCTION_WITH_ARGS;
  }

  enum FunctionType { NOT_FUNCTION, FUNCTION_NO_ARGS, FUNCTION_WITH_ARGS }
}
