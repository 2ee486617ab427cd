// Stand-in for the host platform: one highlight of a range of a file, as a builder makes it.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

public final class HighlightInfo {
  private final HighlightInfoType myType;
  private final HighlightSeverity mySeverity;
  private final PsiElement myElement;
  private final TextAttributesKey myAttributesKey;
  private final String myDescription;
  private boolean myFromInjection;
  private com.intellij.openapi.util.TextRange myRange;
  private String myToolTip;
  private final java.util.List<java.util.Map.Entry<IntentionActionDescriptor, com.intellij.openapi.util.TextRange>> myFixes = new java.util.ArrayList<>();

  private HighlightInfo(HighlightInfoType type, HighlightSeverity severity, PsiElement element, TextAttributesKey attributesKey, String description) {
    myType = type;
    mySeverity = severity;
    myElement = element;
    myAttributesKey = attributesKey;
    myDescription = description;
  }

  public static Builder newHighlightInfo(HighlightInfoType type) {
    return new Builder(type);
  }

  /** Where the highlight starts in its file. */
  public int getStartOffset() {
    // Read from the element on each call; the platform fixes offsets when the highlight is built.
    return myElement != null ? myElement.getTextRange().getStartOffset() : myRange != null ? myRange.getStartOffset() : 0;
  }

  /** Where the highlight starts in its file, as the editor shows it. */
  public int getActualStartOffset() {
    return getStartOffset();
  }

  /** Where the highlight ends in its file. */
  public int getEndOffset() {
    return myElement != null ? myElement.getTextRange().getEndOffset() : myRange != null ? myRange.getEndOffset() : 0;
  }

  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getDescription() {
    return myDescription;
  }

  PsiElement getPsiElement() {
    return myElement;
  }

  /**
   * The first non-null answer of [processor] for the quick fixes registered on the highlight, with their ranges; null when
   * none gives one.
   */
  public <T> T findRegisteredQuickFix(java.util.function.BiFunction<? super IntentionActionDescriptor, ? super com.intellij.openapi.util.TextRange, ? extends T> processor) {
    for (java.util.Map.Entry<IntentionActionDescriptor, com.intellij.openapi.util.TextRange> fix : myFixes) {
      T result = processor.apply(fix.getKey(), fix.getValue());
      if (result != null) return result;
    }
    return null;
  }

  /** A quick fix registered on a highlight. */
  public static final class IntentionActionDescriptor {
    private final com.intellij.codeInsight.intention.IntentionAction myAction;

    public IntentionActionDescriptor(com.intellij.codeInsight.intention.IntentionAction action) {
      myAction = action;
    }

    public com.intellij.codeInsight.intention.IntentionAction getAction() {
      return myAction;
    }
  }

  /** Marks the highlight as one of an injected fragment, to be mapped back to the host file. */
  public void markFromInjection() {
    myFromInjection = true;
  }

  public static final class Builder {
    private final HighlightInfoType myType;
    private HighlightSeverity mySeverity;
    private PsiElement myElement;
    private TextAttributesKey myAttributesKey;
    private String myDescription;
    private com.intellij.openapi.util.TextRange myRange;
    private String myToolTip;
    private final java.util.List<java.util.Map.Entry<IntentionActionDescriptor, com.intellij.openapi.util.TextRange>> myFixes = new java.util.ArrayList<>();

    private Builder(HighlightInfoType type) {
      myType = type;
      mySeverity = type.getSeverity();
    }

    public Builder severity(HighlightSeverity severity) {
      mySeverity = severity;
      return this;
    }

    public Builder range(PsiElement element) {
      myElement = element;
      return this;
    }

    public Builder range(int startOffset, int endOffset) {
      myRange = new com.intellij.openapi.util.TextRange(startOffset, endOffset);
      return this;
    }

    /** A tooltip, already HTML, other than the description. */
    public Builder escapedToolTip(String toolTip) {
      myToolTip = toolTip;
      return this;
    }

    /** Registers [action] as a fix of the highlight on [fixRange] (the highlight's own range where it is null). */
    public Builder registerFix(com.intellij.codeInsight.intention.IntentionAction action,
                               java.util.List<? extends com.intellij.codeInsight.intention.IntentionAction> options,
                               String displayName,
                               com.intellij.openapi.util.TextRange fixRange,
                               com.intellij.codeInsight.daemon.HighlightDisplayKey key) {
      // Options, display name and key are dropped; the platform keeps them.
      myFixes.add(new java.util.AbstractMap.SimpleEntry<>(new IntentionActionDescriptor(action), fixRange));
      return this;
    }

    public Builder textAttributes(TextAttributesKey attributesKey) {
      myAttributesKey = attributesKey;
      return this;
    }

    public Builder descriptionAndTooltip(String description) {
      myDescription = description;
      return this;
    }

    public HighlightInfo createUnconditionally() {
      HighlightInfo info = new HighlightInfo(myType, mySeverity, myElement, myAttributesKey, myDescription);
      info.myRange = myRange;
      info.myToolTip = myToolTip;
      for (java.util.Map.Entry<IntentionActionDescriptor, com.intellij.openapi.util.TextRange> fix : myFixes) {
        // With an element range a null fix range stays null; the platform uses the highlight's
        // bounds.
        info.myFixes.add(new java.util.AbstractMap.SimpleEntry<>(fix.getKey(), fix.getValue() != null ? fix.getValue() : info.myRange));
      }
      return info;
    }
  }
}
