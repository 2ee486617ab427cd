package com.intellij.lang.javascript.findUsages;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.rules.FileStructureGroupRuleProvider;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.usages.rules.UsageGroupingRule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Groups usages by the nearest enclosing element of the kind that a subclass names, such as the
 * function that a usage sits in.
 */
public abstract class JavaScriptGroupRuleProviderBase<T extends JSNamedElement> implements FileStructureGroupRuleProvider {
  @Override
  public @NotNull UsageGroupingRule getUsageGroupingRule(@NotNull Project project) {
    // A usage that carries no PSI element gets no group from this rule.
    return usage -> usage instanceof PsiElementUsage elementUsage ? createUsageGroupForElement(elementUsage.getElement()) : null;
  }

  /**
   * Must be T or a subtype of T, because the parent found is cast to T unchecked before
   * createUsageGroup.
   */
  protected abstract Class<? extends JSNamedElement> getUsageClass();

  protected abstract UsageGroup createUsageGroup(T element);

  /** The group of the nearest element of the usage class that holds [element], or null when none does. */
  @SuppressWarnings("unchecked")
  protected @Nullable UsageGroup createUsageGroupForElement(PsiElement element) {
    // The two-argument form starts above [element] itself, and it returns null for a null element.
    JSNamedElement parent = PsiTreeUtil.getParentOfType(element, getUsageClass());
    return parent == null ? null : createUsageGroup((T)parent);
  }
}
