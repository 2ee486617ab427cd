package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Tells the fields and functions that a rename treats together with their property accessors.
 */
public final class JSGetterSetterRenameUtil {
  private JSGetterSetterRenameUtil() {
  }

  /** Whether [element] is a class field whose class has a getter or setter of the same name. */
  public static boolean isFieldWithAccessors(@Nullable PsiElement element) {
    // A field without a name has no accessor to match, so it gives false.
    if (!(element instanceof JSField field) || field.getName() == null) return false;
    // The nearest enclosing class. A field outside any class gives false.
    JSClass jsClass = PsiTreeUtil.getParentOfType(field, JSClass.class);
    return jsClass != null && (jsClass.findFunctionByNameAndKind(field.getName(), JSFunction.FunctionKind.GETTER) != null ||
                               jsClass.findFunctionByNameAndKind(field.getName(), JSFunction.FunctionKind.SETTER) != null);
  }

  /** Whether [element] is a getter or setter function. */
  public static boolean isGetterSetterFunction(@Nullable PsiElement element) {
    // Only getters and setters count, and a function must be one or the other.
    return element instanceof JSFunction function && (function.isGetProperty() || function.isSetProperty());
  }
}
