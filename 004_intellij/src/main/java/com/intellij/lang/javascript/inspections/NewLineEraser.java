/*
 * Removes the extra line breaks left behind once a PSI element has been deleted, so that the
 * whitespace which used to surround it does not pile up. The constructor must run while the
 * element is still in the tree: it stores the neighbouring whitespace nodes and how many newlines
 * each side held. process() is then called after the deletion and trims the merged whitespace to
 * those counts. If a replacement element was registered, the counts are applied around that
 * element instead.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

public class NewLineEraser {
  /**
   * Taken at construction time, because after the deletion the element no longer leads to its
   * former parent.
   */
  private final PsiElement myParent;
  private final PsiElement myCause;

  private PsiWhiteSpace myPrev;
  /**
   * Total newlines in the whole run of whitespace siblings before the cause, not only in myPrev.
   */
  private int myPrevNum = 0;
  private PsiWhiteSpace myNext;
  private int myNextNum = 0;
  /**
   * Set when the cause was the last child, so any whitespace left trailing in the parent is
   * removed.
   */
  private boolean myCutNewlinesAtEnd;
  private PsiElement myEquivalent;

  public NewLineEraser(PsiElement cause) {
    myCause = cause;
    myParent = myCause.getParent();
    if (myCause.getPrevSibling() instanceof PsiWhiteSpace) {
      myPrev = (PsiWhiteSpace) myCause.getPrevSibling();
      myPrevNum = countNewLines(myPrev, false);
    }
    if (myCause.getNextSibling() instanceof PsiWhiteSpace) {
      myNext = (PsiWhiteSpace) myCause.getNextSibling();
      myNextNum = countNewLines(myNext, true);
    }
    else if (myCause.getNextSibling() == null) {
      myCutNewlinesAtEnd = true;
    }
  }

  public void process() {
    // A still-valid cause means it was not deleted, so there are no orphaned newlines to clean up.
    if (myCause.isValid()) return;
    if (myEquivalent != null) {
      process(myEquivalent);
    }
    else {
      processImpl();
    }
  }

  private void processImpl() {
    zipRecordedNewLines();
    if (myCutNewlinesAtEnd && myParent != null && myParent.isValid()) {
      cutAtEnd();
    }
  }

  public void process(@NotNull PsiElement equivalent) {
    // A fresh eraser finds the whitespace around the equivalent, but then takes this eraser's
    // counts and end flag so the original layout is kept.
    NewLineEraser equivalentEraser = new NewLineEraser(equivalent);
    equivalentEraser.myPrevNum = myPrevNum;
    equivalentEraser.myNextNum = myNextNum;
    equivalentEraser.myCutNewlinesAtEnd = myCutNewlinesAtEnd;
    equivalentEraser.processImpl();
  }

  public void registerEquivalent(@NotNull PsiElement element) {
    myEquivalent = element;
  }

  /**
   * Adds up the newlines over the run of adjacent whitespace siblings, moving towards the next
   * sibling when forward is true and towards the previous one otherwise.
   */
  private static int countNewLines(@NotNull PsiWhiteSpace space, boolean forward) {
    int cnt = 0;
    PsiElement current = space;
    while (current instanceof PsiWhiteSpace) {
      cnt += StringUtil.countNewLines(current.getText());
      current = (forward ? current.getNextSibling() : current.getPrevSibling());
    }
    return cnt;
  }

  private void cutAtEnd() {
    // Deletes whitespace children from the end backwards, stopping at the first child that is not
    // whitespace.
    PsiElement child = myParent.getLastChild();
    while (child instanceof PsiWhiteSpace) {
      final PsiElement tmp = child.getPrevSibling();
      child.delete();
      child = tmp;
    }
  }

  private void zipRecordedNewLines() {
    // When the two whitespace nodes became adjacent after the deletion, one newline is dropped
    // from their combined count. For example, 1 newline before and 2 after leaves at most 2.
    if (myPrev != null && myNext != null && myPrev.isValid() && myNext.isValid()
        && myPrev.getNextSibling().equals(myNext)) {
      zipNewLines(myPrev, myPrevNum + myNextNum - 1);
      return;
    }

    if (myPrev != null && zipNewLines(myPrev, myPrevNum)) {
      return;
    }
    if (myNext != null) {
      zipNewLines(myNext, myNextNum);
    }
  }

  // Trims the whitespace run around space so that it keeps at most num line breaks.
  private static boolean zipNewLines(PsiWhiteSpace space, int num) {
    if (!space.isValid()) return false;

    final ArrayDeque<PsiWhiteSpace> spaces = new ArrayDeque<>();
    spaces.add(space);

    PsiElement current = space.getPrevSibling();
    while (current instanceof PsiWhiteSpace) {
      spaces.addFirst((PsiWhiteSpace) current);
      current = current.getPrevSibling();
    }

    current = space.getNextSibling();
    while (current instanceof PsiWhiteSpace) {
      spaces.addLast((PsiWhiteSpace) current);
      current = current.getNextSibling();
    }

    int cntNewLines = 0;
    for (PsiWhiteSpace whiteSpace : spaces) {
      final String text = whiteSpace.getText();
      final int newLines = StringUtil.countNewLines(text);
      if (newLines < 1) continue;

      if (cntNewLines + newLines > num) {
        String newText = text;
        // The surplus is removed from this node. With num 1, an earlier node holding 1 newline and
        // this one holding 2 gives 1 + 2 - 1 = 2 removals.
        int cnt = cntNewLines + newLines - num;
        while (cnt-- > 0) {
          newText = newText.replaceFirst("\n", "");
        }
        // Whatever is left, such as indentation, is put back as a new whitespace node before the
        // old one is deleted.
        if (!newText.isEmpty()) {
          JSChangeUtil.addWs(whiteSpace.getParent().getNode(), whiteSpace.getNode(), newText);
        }
        whiteSpace.delete();
      }
      else {
        cntNewLines += newLines;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewLineEraser eraser = (NewLineEraser)o;

    if (myPrevNum != eraser.myPrevNum) return false;
    if (myNextNum != eraser.myNextNum) return false;
    if (myCutNewlinesAtEnd != eraser.myCutNewlinesAtEnd) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myPrevNum;
    result = 31 * result + myNextNum;
    result = 31 * result + (myCutNewlinesAtEnd ? 1 : 0);
    return result;
  }
}
