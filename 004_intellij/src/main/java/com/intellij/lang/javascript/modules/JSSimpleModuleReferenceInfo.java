/*
 * Describes a bare name to import, with no enclosing member access, so every parent method returns
 * null or an empty list and the context is UNKNOWN. Only the name and the hint flag come from the
 * constructor.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A bare name to import, which qualifies no member access.
 */
public class JSSimpleModuleReferenceInfo implements ModuleReferenceInfo {
  private final @NotNull String myName;
  /**
   * Returned as is by needHint, whereas the reference-expression info always answers true.
   */
  private final boolean myNeedHint;

  public JSSimpleModuleReferenceInfo(@NotNull String name, boolean needHint) {
    myName = name;
    myNeedHint = needHint;
  }

  @Override
  public @NotNull String getContextName() {
    return myName;
  }

  @Override
  public @Nullable PsiElement getParentRef() {
    return null;
  }

  @Override
  public @Nullable String getParentName() {
    return null;
  }

  @Override
  public @NotNull Collection<PsiElement> getResolvedParent() {
    return Collections.emptyList();
  }

  @Override
  public @NotNull JSContext getContext() {
    return JSContext.UNKNOWN;
  }

  @Override
  public boolean needHint() {
    return myNeedHint;
  }
}
