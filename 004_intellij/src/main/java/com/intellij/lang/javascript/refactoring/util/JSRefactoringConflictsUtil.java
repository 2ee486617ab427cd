package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The conflicts that refactorings report before they change members.
 */
public final class JSRefactoringConflictsUtil {
  private JSRefactoringConflictsUtil() {
  }

  /** Reports a conflict on [targetClass] when it already has a member of [member]'s name, other than [member] itself. */
  public static void checkMemberExist(@NotNull JSAttributeListOwner member, @Nullable JSClass targetClass,
                                      @NotNull MultiMap<PsiElement, String> conflicts) {
    // A member that isn't a named element, or has no name, can't clash, so nothing is reported for
    // it.
    String name = member instanceof PsiNamedElement named ? named.getName() : null;
    if (targetClass == null || name == null) return;
    for (JSElement existing : targetClass.findMembersByName(name)) {
      // The member itself is skipped, so a member checked against its own class doesn't clash with
      // itself.
      if (existing == member) continue;
      conflicts.putValue(existing, StringUtil.capitalize(RefactoringBundle.message("0.already.contains.1",
                                                                                   RefactoringUIUtil.getDescription(targetClass, false),
                                                                                   RefactoringUIUtil.getDescription(existing, false))));
      // Only the first clashing member is reported, even when several share the name.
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
    // Nothing is reported without a place, or when the caller asks not to report inaccessible
    // members.
    if (place == null || !reportInaccessible) return;
    // Matches the enum constant's name exactly, so "PUBLIC" matches and "public" doesn't. An empty
    // or unknown name gives null, and the member keeps its current visibility.
    JSAttributeList.AccessType accessType = Arrays.stream(JSAttributeList.AccessType.values())
      .filter(type -> type.name().equals(newVisibility)).findFirst().orElse(null);
    if (JSVisibilityUtil.isAccessible(member, containingClass, accessType, place, options)) return;
    JSAttributeList list = member.getAttributeList();
    // The visibility named in the message is the new one if given, else the member's own, and
    // public when it has no attribute list.
    JSAttributeList.AccessType shown = accessType != null ? accessType : list != null ? list.getAccessType() : JSAttributeList.AccessType.PUBLIC;
    conflicts.putValue(place, StringUtil.capitalize(RefactoringBundle.message("0.with.1.visibility.is.not.accessible.from.2",
                                                                              RefactoringUIUtil.getDescription(member, false),
                                                                              JSFormatUtil.formatVisibility(shown),
                                                                              RefactoringUIUtil.getDescription(place, true))));
  }

  /**
   * Reports the references of [usages] to members that, moved to [targetClass] with the visibility
   * named [newVisibility], can't be reached from where they stand.
   */
  public static void checkIncomingReferencesAccessibility(UsageInfo @NotNull [] usages, @NotNull JSClass targetClass,
                                                          @NotNull String newVisibility, @NotNull MultiMap<PsiElement, String> conflicts,
                                                          @NotNull JSVisibilityUtil.Options options) {
    for (UsageInfo usage : usages) {
      // Only member usages are checked; usages of other kinds in the array are passed over.
      if (usage instanceof JSMemberUsageInfo memberUsage) {
        // Always reported. A usage without an element is passed as a null place and so reports
        // nothing.
        checkAccessibility(memberUsage.getMember(), targetClass, newVisibility, usage.getElement(), conflicts, true, options);
      }
    }
  }

  /**
   * Reports the members that [member] refers to, other than those in [membersToMove] and those
   * [filter] leaves out, which can't be reached from [targetClass] once it holds [member].
   */
  public static void checkOutgoingReferencesAccessibility(@NotNull PsiElement member,
                                                          @NotNull Collection<? extends JSAttributeListOwner> membersToMove,
                                                          @NotNull JSClass targetClass, boolean reportInaccessible,
                                                          @NotNull MultiMap<PsiElement, String> conflicts,
                                                          @NotNull Condition<? super PsiElement> filter,
                                                          @NotNull JSVisibilityUtil.Options options) {
    // Every reference expression below [member] is resolved, so the cost grows with the number of
    // references.
    for (JSReferenceExpression reference : PsiTreeUtil.findChildrenOfType(member, JSReferenceExpression.class)) {
      PsiElement resolved = reference.resolve();
      // Only resolved attribute list owners are checked. The filter runs after the type test, so
      // it never sees unresolved references.
      if (!(resolved instanceof JSAttributeListOwner target) || !filter.value(resolved)) continue;
      // A target inside a member that moves too is reachable after the move, so it is left out. A
      // strict value of false also matches the moved member itself.
      if (membersToMove.stream().anyMatch(moved -> PsiTreeUtil.isAncestor(moved, resolved, false))) continue;
      // A null class and an empty visibility keep the target's own class and visibility. The place
      // checked from is [targetClass], not the reference.
      checkAccessibility(target, null, "", targetClass, conflicts, reportInaccessible, options);
    }
  }

  /** As [checkOutgoingReferencesAccessibility], for the references in [method]'s parameters and return type only. */
  public static void checkOutgoingReferencesInSignatureAccessibility(@NotNull JSFunction method, @NotNull JSClass targetClass,
                                                                     boolean reportInaccessible,
                                                                     @NotNull MultiMap<PsiElement, String> conflicts,
                                                                     @NotNull JSVisibilityUtil.Options options) {
    // Only the parts present are searched, so a method with neither a parameter list nor a return
    // type reports nothing.
    List<PsiElement> signature = new ArrayList<>();
    if (method.getParameterList() != null) signature.add(method.getParameterList());
    if (method.getReturnTypeElement() != null) signature.add(method.getReturnTypeElement());
    for (PsiElement part : signature) {
      // Nothing moves with the signature and every element passes the filter, so every unreachable
      // target is reported.
      checkOutgoingReferencesAccessibility(part, List.of(), targetClass, reportInaccessible, conflicts, element -> true, options);
    }
  }

  /**
   * Reports what the elements of [scopes], once in [targetClass]'s module, refer to that this module
   * can't reach, and the [usages] that can't reach [targetClass]'s members from their own.
   */
  public static void analyzeModuleConflicts(@NotNull Project project, @NotNull Collection<? extends PsiElement> scopes,
                                            UsageInfo @NotNull [] usages, @NotNull JSClass targetClass,
                                            @NotNull MultiMap<PsiElement, String> conflicts) {
    for (PsiElement scope : scopes) {
      // Everything each scope refers to is checked from [targetClass], with the default options
      // and inaccessible members always reported.
      checkOutgoingReferencesAccessibility(scope, List.of(), targetClass, true, conflicts, element -> true, JSVisibilityUtil.DEFAULT_OPTIONS);
    }
    // An empty visibility name keeps each member's current visibility while it is placed in
    // [targetClass].
    checkIncomingReferencesAccessibility(usages, targetClass, "", conflicts, JSVisibilityUtil.DEFAULT_OPTIONS);
  }
}
