/*
 * Extends the platform usage record with three fields set once in the constructor: the member
 * being moved, the expression that names it, and the destination class.
 */
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a member that moves to another class; the class is null where the reference needs
 * no new qualifier.
 */
public class JSMemberUsageInfo extends UsageInfo {
  private final JSAttributeListOwner myMember;
  private final JSReferenceExpression myReference;
  private final @Nullable JSClass myTargetClass;

  public JSMemberUsageInfo(@NotNull JSAttributeListOwner member, @NotNull JSReferenceExpression reference,
                           @Nullable JSClass targetClass, @NotNull PsiReference psiReference) {
    // The base usage is built from psiReference, which is passed apart from the expression; the
    // constructor does not check that the two match. checkIncomingReferencesAccessibility uses the
    // base getElement as the place to test and getMember as what must be reached.
    super(psiReference);
    myMember = member;
    myReference = reference;
    myTargetClass = targetClass;
  }

  public JSAttributeListOwner getMember() {
    return myMember;
  }

  public JSReferenceExpression getReferenceExpression() {
    return myReference;
  }

  public @Nullable JSClass getTargetClass() {
    return myTargetClass;
  }
}
