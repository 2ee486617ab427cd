package com.intellij.ide.consent;

import com.intellij.ide.BrowserUtil;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens the links of the consent form's text in the browser. */
class HyperlinkHandler implements HyperlinkListener {
  /**
   * Kept with the pane, although the browse call needs neither.
   */
  private final ConsentPanel panel;
  private final JEditorPane pane;

  HyperlinkHandler(ConsentPanel panel, JEditorPane pane) {
    this.panel = panel;
    this.pane = pane;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only a click (ACTIVATED) opens a link; hovering (ENTERED, EXITED) does nothing. getURL is
    // null when the href cannot form a URL, and such links are skipped.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) BrowserUtil.browse(e.getURL().toString());
  }
}
