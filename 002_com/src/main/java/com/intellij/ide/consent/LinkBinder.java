package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

/**
 * Holds the consent panel and the action link bound to it.
 */
public class LinkBinder {
  private final ConsentPanel consentPanel;
  private final ActionLink actionLink;

  public LinkBinder(ConsentPanel consentPanel, ActionLink actionLink) {
    this.consentPanel = consentPanel;
    this.actionLink = actionLink;
  }
}
