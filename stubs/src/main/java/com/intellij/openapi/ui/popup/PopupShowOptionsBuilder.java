// Stand-in for the host platform: builds where a popup shows.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.AnchoredPoint;
import java.awt.Component;

public class PopupShowOptionsBuilder {
  private Component owner;
  private AnchoredPoint.Anchor ownerAnchor;
  private AnchoredPoint.Anchor popupAnchor = AnchoredPoint.Anchor.TOP_LEFT;
  private int screenX;
  private int screenY;

  /**
   * Nothing sets the fields here, so options always lack an owner.
   */
  public PopupShowOptions build() {
    return new PopupShowOptions(owner, ownerAnchor, popupAnchor, screenX, screenY);
  }
}
