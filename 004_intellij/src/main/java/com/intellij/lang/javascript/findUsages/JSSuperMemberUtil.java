package com.intellij.lang.javascript.findUsages;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether an action on a member that overrides or implements another one should act on that base member instead.
 */
public final class JSSuperMemberUtil {
  private JSSuperMemberUtil() {
  }

  /**
   * The member the action should take: [element] when it overrides or implements nothing, or when the user keeps it; its
   * nearest base member when the user picks that; null when the user cancels.
   */
  public static @Nullable JSQualifiedNamedElement checkSuperMember(@NotNull JSQualifiedNamedElement element,
                                                                   @NotNull String actionTitle,
                                                                   @NotNull String actionVerb) {
    List<PsiElement> superMembers = new ArrayList<>();
    if (element instanceof JSPsiElementBase base) {
      // Overridden members are preferred; implemented interface methods are looked up only when
      // nothing is overridden.
      superMembers.addAll(JSInheritanceUtil.findNearestOverriddenMembers(base, true));
    }
    if (superMembers.isEmpty() && element instanceof JSFunction function) {
      superMembers.addAll(JSInheritanceUtil.findImplementedMethods(function));
    }
    // Only the first base member found is offered, and only when it has a qualified name;
    // otherwise [element] is used without asking.
    if (superMembers.isEmpty() || !(superMembers.get(0) instanceof JSQualifiedNamedElement superMember)) return element;

    int answer = Messages.showYesNoCancelDialog(element.getProject(),
                                                JavaScriptBundle.message("javascript.super.member.dialog.message", element.getName(),
                                                                         superMember.getQualifiedName(), actionVerb),
                                                actionTitle,
                                                JavaScriptBundle.message("javascript.super.member.dialog.base"),
                                                JavaScriptBundle.message("javascript.super.member.dialog.this"),
                                                Messages.getCancelButton(),
                                                Messages.getQuestionIcon());
    // YES is the button that picks the base member, and NO keeps [element].
    if (answer == Messages.YES) return superMember;
    if (answer == Messages.NO) return element;
    // Cancel, or closing the dialog, gives null, which the caller treats as cancelling the action.
    return null;
  }
}
