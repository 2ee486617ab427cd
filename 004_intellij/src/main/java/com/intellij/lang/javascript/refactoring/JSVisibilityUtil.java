package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * Whether a member can be reached from a place under a given visibility.
 */
public final class JSVisibilityUtil {
  /**
   * Options holds no state, so one shared instance is enough.
   */
  public static final Options DEFAULT_OPTIONS = new Options();

  private JSVisibilityUtil() {
  }

  /**
   * Whether [member], in [containingClass] (its own class when null) and with [accessType] (its
   * current one when null), can be reached from [place]: a public one from anywhere, a private one
   * from inside its class, a protected one from its class and the classes that extend it, a
   * package-local one from its package.
   */
  public static boolean isAccessible(@NotNull JSAttributeListOwner member,
                                     @Nullable JSClass containingClass,
                                     @Nullable JSAttributeList.AccessType accessType,
                                     @NotNull PsiElement place,
                                     @NotNull Options options) {
    // A given containingClass wins over the member's own class, so a member can be checked as if
    // it sat in another class.
    JSClass memberClass = containingClass != null ? containingClass : JSUtils.getMemberContainingClass(member);
    if (accessType == null) {
      JSAttributeList list = member.getAttributeList();
      // A member without an attribute list counts as public.
      accessType = list != null ? list.getAccessType() : JSAttributeList.AccessType.PUBLIC;
    }
    // A member outside any class is reachable from anywhere, whatever its access type.
    if (memberClass == null || accessType == JSAttributeList.AccessType.PUBLIC) return true;
    // A place that is itself a class counts as inside that class.
    JSClass placeClass = place instanceof JSClass clazz ? clazz : PsiTreeUtil.getParentOfType(place, JSClass.class);
    return switch (accessType) {
      case PRIVATE -> placeClass == memberClass;
      // A place outside any class never reaches a protected or package-local member.
      case PROTECTED -> placeClass != null && (placeClass == memberClass || JSInheritanceUtil.isParentClass(placeClass, memberClass));
      // memberClass is non-null here because of the early return above. Packages are compared
      // through the two classes' qualified names.
      case PACKAGE_LOCAL -> placeClass != null && !JSPsiImplUtils.differentPackageName(memberClass.getQualifiedName(), placeClass.getQualifiedName());
      case PUBLIC -> true;
    };
  }

  /** The keyword that writes [accessType] in [dialect]: none for ActionScript's package-local default. */
  public static @Nullable String accessTypeToKeyword(@NotNull JSAttributeList.AccessType accessType, @NotNull DialectOptionHolder dialect) {
    // Dialects other than ECMA4 have no keyword for package-local, so they get null.
    if (accessType == JSAttributeList.AccessType.PACKAGE_LOCAL) return dialect.isECMA4 ? "internal" : null;
    // Lower-cased in the root locale, so for example PROTECTED gives "protected" whatever the
    // default locale is.
    return accessType.name().toLowerCase(Locale.ROOT);
  }

  /** How accessibility is checked; the default checks by the rules above. */
  public static final class Options {
  }
}
