// Stand-in for the host platform: an action that changes the PSI of one element, to be run as a command.
package com.intellij.modcommand;

import com.intellij.psi.PsiElement;

public abstract class PsiUpdateModCommandAction<E extends PsiElement> implements ModCommandAction {
  private final E myElement;

  protected PsiUpdateModCommandAction(E element) {
    myElement = element;
  }

  public E getElement() {
    return myElement;
  }

  public abstract String getFamilyName();

  protected abstract void invoke(ActionContext context, E element, ModPsiUpdater updater);

  /** How the action is shown for [element]: by its family name. */
  protected Presentation getPresentation(ActionContext context, E element) {
    return Presentation.of(getFamilyName());
  }
}
