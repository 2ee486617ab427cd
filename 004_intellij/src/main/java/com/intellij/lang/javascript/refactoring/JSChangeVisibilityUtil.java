package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes the visibility of a declaration through its modifiers.
 */
public final class JSChangeVisibilityUtil {
  private JSChangeVisibilityUtil() {
  }

  /**
   * The modifiers of [owner] with [visibility] in place of its access modifier, or null when it
   * already has that visibility or none is given. A namespace (ActionScript's own visibility) is
   * not written here.
   */
  public static @Nullable JSAttributeListWrapper createVisibilityOverrideWrapper(@NotNull JSAttributeListOwner owner,
                                                                               @Nullable JSAttributeList.AccessType visibility,
                                                                               @Nullable String namespace) {
    JSAttributeListWrapper wrapper = new JSAttributeListWrapper(owner);
    // The wrapper is built first so that the current access type can be compared. A null result
    // means there is nothing to apply.
    if (visibility == null || visibility == wrapper.getAccessType()) return null;
    wrapper.overrideAccessType(visibility);
    return wrapper;
  }

  /** Drops the access modifier of [owner], so it has its dialect's default visibility. */
  public static void removeAccessModifier(@NotNull JSAttributeListOwner owner) {
    JSAttributeListWrapper wrapper = new JSAttributeListWrapper(owner);
    // Removes the access modifier in the wrapper, then writes the changed modifiers back to the
    // owner.
    wrapper.removeAccessModifier();
    wrapper.applyTo(owner);
  }

  public static void setVisibility(@NotNull JSAttributeListOwner owner,
                                   @Nullable JSAttributeList.AccessType visibility,
                                   @Nullable String namespace) {
    JSAttributeListWrapper wrapper = createVisibilityOverrideWrapper(owner, visibility, namespace);
    // A null wrapper means the visibility is unchanged or none was given, so the owner is left
    // untouched.
    if (wrapper != null) wrapper.applyTo(owner);
  }
}
