package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the comments of a statement that is about to go: the comments right before it (up to an
 * empty line) and those after it on its last line are taken when the mover is made, and move puts
 * them before and after other elements.
 */
public final class CommentsMover {
  private final List<PsiComment> myLeading = new ArrayList<>();
  private final List<PsiComment> myTrailing = new ArrayList<>();

  public CommentsMover(@NotNull JSSourceElement element) {
    // Walks back from the statement. Whitespace with at most one line break goes on, and an empty
    // line stops the walk. add(0) keeps the comments in source order.
    for (PsiElement e = element.getPrevSibling(); e instanceof PsiComment || isSpace(e, false); e = e.getPrevSibling()) {
      if (e instanceof PsiComment comment) myLeading.add(0, comment);
    }
    // Trailing whitespace may hold no line break, so only comments on the statement's last line
    // are taken.
    for (PsiElement e = element.getNextSibling(); e instanceof PsiComment || isSpace(e, true); e = e.getNextSibling()) {
      if (e instanceof PsiComment comment) myTrailing.add(comment);
    }
  }

  /** Whitespace without an empty line, or, on the statement's own line, without a line break. */
  private static boolean isSpace(PsiElement e, boolean sameLine) {
    if (!(e instanceof PsiWhiteSpace)) return false;
    String text = e.getText();
    // indexOf equals lastIndexOf when the text has no line break or exactly one.
    return sameLine ? !text.contains("\n") : text.indexOf('\n') == text.lastIndexOf('\n');
  }

  /** Puts the leading comments before each of [before] and the trailing ones after each of [after]. */
  public void move(@NotNull Collection<? extends PsiElement> before, @NotNull Collection<? extends PsiElement> after) {
    for (PsiElement target : before) {
      for (PsiComment comment : myLeading) {
        target.getParent().addBefore(comment, target);
      }
    }
    for (PsiElement target : after) {
      // Each addAfter lands right after the target, so inserting last-first keeps the order: c2
      // then c1 gives "t c1 c2".
      for (int i = myTrailing.size() - 1; i >= 0; i--) {
        target.getParent().addAfter(myTrailing.get(i), target);
      }
    }
    // The originals go only after every target has been given them. With both collections empty,
    // the comments are simply removed.
    for (PsiComment comment : myLeading) comment.delete();
    for (PsiComment comment : myTrailing) comment.delete();
  }
}
