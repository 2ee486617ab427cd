package com.intellij.ide.welcome;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ui.components.JBPanel;

/** A step of the licence wizard over its source of items; subclasses react to the wizard's events. */
abstract class BaseStepPanel<T> extends JBPanel<BaseStepPanel<T>> {
  protected final BannerType bannerType;
  protected final T source;

  /**
   * This cast is unchecked. A source of the wrong type fails later, where it is used as T.
   */
  @SuppressWarnings("unchecked")
  BaseStepPanel(short keyHigh, short keyMiddle, BannerType bannerType, int keyLow, Object source) {
    this.bannerType = bannerType;
    this.source = (T) source;
  }

  /**
   * These hooks do nothing by default. Subclasses override only the events they handle.
   */
  public void onItemChanged(short keyHigh, short keyMiddle, int keyLow) {
  }

  void onReady(long key) {
  }

  void onUpdate(long key) {
  }

  public void refresh(short keyHigh, short keyMid, int keyLow) {
  }
}
