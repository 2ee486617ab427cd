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

    public Builder textAttributes(TextAttributesKey attributesKey) {
      myAttributesKey = attributesKey;
      return this;
    }

    public Builder descriptionAndTooltip(String description) {
      myDescription = description;
      return this;
    }

    public HighlightInfo createUnconditionally() {
      return new HighlightInfo(myType, mySeverity, myElement, myAttributesKey, myDescription);
    }
  }
}
