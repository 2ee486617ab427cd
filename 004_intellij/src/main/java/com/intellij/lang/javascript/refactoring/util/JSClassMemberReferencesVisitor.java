/*
 * Every reference expression under the visited element is resolved. Only hits that land on a
 * member declared directly in the class given at construction are reported, as member and
 * reference pairs, to the subclass's callback.
 */
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Walks an element and hands each reference to a member of the class to visitMemberReference.
 */
public abstract class JSClassMemberReferencesVisitor extends JSRecursiveElementVisitor {
  private final JSClass myClass;

  protected JSClassMemberReferencesVisitor(@NotNull JSClass aClass) {
    myClass = aClass;
  }

  @Override
  public void visitJSReferenceExpression(@NotNull JSReferenceExpression expression) {
    // The super call comes first, so the children of this reference, such as its qualifier, are
    // walked and reported before the reference itself.
    super.visitJSReferenceExpression(expression);
    PsiElement resolved = expression.resolve();
    // The check uses ==, so members resolved into a superclass or subclass are not reported. An
    // unresolved reference, which gives null, fails the instanceof test.
    if (resolved instanceof JSAttributeListOwner && JSUtils.getMemberContainingClass(resolved) == myClass) {
      visitMemberReference((JSAttributeListOwner)resolved, expression);
    }
  }

  protected abstract void visitMemberReference(@NotNull JSAttributeListOwner classMember, @NotNull JSReferenceExpression classMemberReference);
}
