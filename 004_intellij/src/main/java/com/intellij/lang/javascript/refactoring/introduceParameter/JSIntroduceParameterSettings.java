package com.intellij.lang.javascript.refactoring.introduceParameter;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What Introduce Parameter was asked to make: besides the name and type, the value that callers pass
 * (or that an optional parameter defaults to), the function that gets it, and whether JSDoc tells of it.
 */
public interface JSIntroduceParameterSettings extends BaseIntroduceSettings {
  /** Whether the parameter may be left out by callers, taking the initial value then. */
  boolean addOptionalParameter();

  /** Whether a @param tag is added to the function's doc comment. */
  boolean addJsDoc();

  /** The value the callers pass. */
  String getInitialValue();

  /**
   * The function that gets the parameter, or null when the expression has no function around it or
   * that function is gone.
   */
  @Nullable JSFunction functionForIntroduceParameter();

  void setFunctionToIntroduceParameter(JSFunction function);

  /**
   * Settings for the expression of [expressionDescriptor]: the parameter goes to the function around it,
   * with JSDoc as the project last chose.
   */
  abstract class Base implements JSIntroduceParameterSettings {
    private final @NotNull JSExpression myExpression;
    /**
     * A smart pointer follows the function across reparses; getElement gives null once the
     * function no longer exists.
     */
    private @Nullable SmartPsiElementPointer<JSFunction> myFunctionPointer;

    protected Base(@NotNull Pair<JSExpression, TextRange> expressionDescriptor) {
      myExpression = expressionDescriptor.first;
      // The nearest function enclosing the expression. With none, the pointer stays null and so
      // does functionForIntroduceParameter.
      JSFunction function = PsiTreeUtil.getParentOfType(myExpression, JSFunction.class);
      myFunctionPointer = function != null ? SmartPointerManager.createPointer(function) : null;
    }

    @Override
    public boolean addJsDoc() {
      // Read on every call, so it follows the project's current choice rather than the one at
      // construction.
      return JSIntroduceParameterHandler.isAddJSDoc(myExpression.getProject());
    }

    @Override
    public @Nullable JSFunction functionForIntroduceParameter() {
      return myFunctionPointer != null ? myFunctionPointer.getElement() : null;
    }

    @Override
    public void setFunctionToIntroduceParameter(JSFunction function) {
      // Replaces the function found around the expression at construction.
      myFunctionPointer = SmartPointerManager.createPointer(function);
    }
  }
}
