package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

/**
 * The conflicts that refactorings report before they change members.
 */
public final class JSRefactoringConflictsUtil {
  private JSRefactoringConflictsUtil() {
  }

  /** Reports a conflict on [targetClass] when it already has a member of [member]'s name, other than [member] itself. */
  public static void checkMemberExist(@NotNull JSAttributeListOwner member, @Nullable JSClass targetClass,
                                      @NotNull MultiMap<PsiElement, String> conflicts) {
    String name = member instanceof PsiNamedElement named ? named.getName() : null;
    if (targetClass == null || name == null) return;
    for (JSElement existing : targetClass.findMembersByName(name)) {
      if (existing == member) continue;
      conflicts.putValue(existing, StringUtil.capitalize(RefactoringBundle.message("0.already.contains.1",
                                                                                   RefactoringUIUtil.getDescription(targetClass, false),
                                                                                   RefactoringUIUtil.getDescription(existing, false))));
      return;
    }
  }

  /**
   * Reports a conflict on [place] when [member], in [containingClass] (its own when null) and with the
   * visibility named [newVisibility] (an access type's name; any other keeps its current one), can't
   * be reached from there.
   */
  public static void checkAccessibility(@NotNull JSAttributeListOwner member, @Nullable JSClass containingClass,
                                        @NotNull String newVisibility, @Nullable PsiElement place,
                                        @NotNull MultiMap<PsiElement, String> conflicts, boolean reportInaccessible,
                                        @NotNull JSVisibilityUtil.Options options) {
    if (place == null || !reportInaccessible) return;
    JSAttributeList.AccessType accessType = Arrays.stream(JSAttributeList.AccessType.values())
      .filter(type -> type.name().equals(newVisibility)).findFirst().orElse(null);
    if (JSVisibilityUtil.isAccessible(member, containingClass, accessType, place, options)) return;
    JSAttributeList list = member.getAttributeList();
    JSAttributeList.AccessType shown = accessType != null ? accessType : list != null ? list.getAccessType() : JSAttributeList.AccessType.PUBLIC;
    conflicts.putValue(place, StringUtil.capitalize(RefactoringBundle.message("0.with.1.visibility.is.not.accessible.from.2",
                                                                              RefactoringUIUtil.getDescription(member, false),
                                                                              JSFormatUtil.formatVisibility(shown),
                                                                              RefactoringUIUtil.getDescription(place, true))));
  }
}
