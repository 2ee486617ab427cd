/*
 * Describes a name to import taken from a reference expression: its own name and, when it is the
 * qualifier of an enclosing access such as `a.b`, that access, its member name and its present
 * resolve targets. Every method that reads the parent goes through getParentRef.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of a reference expression; its parent reference is the member access that has it as the qualifier.
 */
public class JSModuleReferenceExpressionInfo implements ModuleReferenceInfo {
  private final @NotNull JSReferenceExpression myReference;

  public JSModuleReferenceExpressionInfo(@NotNull JSReferenceExpression reference) {
    myReference = reference;
  }

  @Override
  public @NotNull String getContextName() {
    String name = myReference.getReferenceName();
    // A reference without a name gives the empty string rather than null.
    return name != null ? name : "";
  }

  @Override
  public @Nullable JSReferenceExpression getParentRef() {
    // For `a.b`, the reference `a` gets `a.b` as its parent; a reference under any other kind of
    // parent, or one that is not its parent's qualifier, gets null.
    return myReference.getParent() instanceof JSReferenceExpression parent && parent.getQualifier() == myReference ? parent : null;
  }

  @Override
  public @Nullable String getParentName() {
    JSReferenceExpression parent = getParentRef();
    return parent != null ? parent.getReferenceName() : null;
  }

  @Override
  public @NotNull Collection<PsiElement> getResolvedParent() {
    JSReferenceExpression parent = getParentRef();
    return parent != null ? JSResolveResult.toElements(parent.multiResolve(false)) : Collections.emptyList();
  }

  @Override
  public @NotNull JSContext getContext() {
    // A name used as a qualifier, as in `a.b`, counts as a static member access; a bare name gives
    // UNKNOWN.
    return getParentRef() != null ? JSContext.STATIC : JSContext.UNKNOWN;
  }

  @Override
  public boolean needHint() {
    return true;
  }
}
