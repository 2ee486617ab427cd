/*
 * ModCommand action that sets a declaration's visibility, either to an access level or to a
 * namespace. The presentation shows the formatted access level when one is given and falls back to
 * the namespace text otherwise, at high priority. invoke passes both values unchanged to
 * JSChangeVisibilityUtil.setVisibility, which makes the change through the updater's PSI copy.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.refactoring.JSChangeVisibilityUtil;
import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModPsiUpdater;
import com.intellij.modcommand.Presentation;
import com.intellij.modcommand.PsiUpdateModCommandAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSetElementVisibilityFix extends PsiUpdateModCommandAction<JSAttributeListOwner> {

  /**
   * May be null; the presentation then uses myNamespace as the text for the modifier.
   */
  private final JSAttributeList.AccessType myVisibility;
  private final String myNamespace;

  public JSSetElementVisibilityFix(@NotNull final JSAttributeListOwner method,
                                   @Nullable JSAttributeList.AccessType visibility,
                                   @Nullable String namespace) {
    super(method);
    myVisibility = visibility;
    myNamespace = namespace;
  }

  @Override
  protected @Nullable Presentation getPresentation(@NotNull ActionContext context, @NotNull JSAttributeListOwner myClassOrMethod) {
     // The formatting depends on the target element as well as the access level, so the text is
     // built for each element.
     return Presentation
       .of(JSInsertModifierFix.getSetModifierText(myClassOrMethod, myVisibility != null
                                                                   ? JSFormatUtil.formatVisibility(myVisibility, myClassOrMethod)
                                                                   : myNamespace))
       .withPriority(PriorityAction.Priority.HIGH);
  }

  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("javascript.fix.visibility.family");
  }

  @Override
  protected void invoke(@NotNull ActionContext context,
                        @NotNull JSAttributeListOwner element, @NotNull ModPsiUpdater updater) {
    JSChangeVisibilityUtil.setVisibility(element, myVisibility, myNamespace);
  }
}
