package com.intellij.lang.typescript.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the inferred types of all parameters of a list that have no type written.
 */
public class TypeScriptSpecifyAllParameterTypesExplicitlyQuickFix implements LocalQuickFix {
  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("typescript.specify.all.parameter.types.explicitly");
  }

  /**
   * Offered beside the single fix when another parameter of the same list lacks a type too.
   */
  public static boolean shouldSuggestMultiParamFix(@NotNull JSParameter parameter) {
    // More than one, since a lone untyped parameter is left to the single fix.
    return getUntypedParameters(parameter).size() > 1;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    JSParameter parameter = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), JSParameter.class);
    if (parameter == null) return;
    List<JSParameter> untyped = getUntypedParameters(parameter);
    // From the last one back, so the insertions leave the offsets of the earlier ones as they are.
    for (int i = untyped.size() - 1; i >= 0; i--) {
      // Annotate commits the document each time, so the next parameter is read from an up-to-date
      // tree. One with no inferred type is skipped.
      TypeScriptSpecifyTypeExplicitlyQuickFix.annotate(untyped.get(i));
    }
  }

  private static @NotNull List<JSParameter> getUntypedParameters(@NotNull JSParameter parameter) {
    List<JSParameter> result = new ArrayList<>();
    // A parameter outside a parameter list has no siblings, so the list stays empty.
    if (!(parameter.getParent() instanceof JSParameterList list)) return result;
    for (JSParameter each : list.getParameterVariables()) {
      // Typed parameters, and those with no place for a type, are left out.
      if (each.getTypeElement() == null && TypeScriptSpecifyTypeExplicitlyQuickFix.isAvailable(each)) result.add(each);
    }
    return result;
  }
}
