// Stand-in for the host platform: how the usage view names elements, and its list of usages.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class UsageViewUtil {
  private UsageViewUtil() {
  }

  public static String getType(PsiElement element) {
    return ElementDescriptionUtil.getElementDescription(element, UsageViewTypeLocation.INSTANCE);
  }

  public static String getLongName(PsiElement element) {
    return ElementDescriptionUtil.getElementDescription(element, UsageViewLongNameLocation.INSTANCE);
  }

  /** The usages with one kept of each that points at the same element and range, in their order. */
  public static UsageInfo[] removeDuplicatedUsages(UsageInfo[] usages) {
    Set<Object> seen = new LinkedHashSet<>();
    return java.util.Arrays.stream(usages)
      .filter(usage -> seen.add(java.util.List.of(Objects.requireNonNullElse(usage.getElement(), usage),
                                                  Objects.requireNonNullElse((Object)usage.getRangeInElement(), ""))))
      .toArray(UsageInfo[]::new);
  }
}
