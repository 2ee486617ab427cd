package com.intellij.ide.survey.trial;

import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.ClientDescriptor;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.consent.ConnectionConfig;

/** The base of the licence tips: it holds what they are about and updates what they show. */
public abstract class AbstractTipsController {
  private final ClientDescriptor clientDescriptor;
  private final ActionTarget actionTarget;
  private final ActionDescriptor actionDescriptor;
  private final ConnectionConfig connectionConfig;
  private final BannerType bannerType;

  /**
   * The key comes split into 16 + 16 + 32 bits, spread among the other arguments; only the five
   * objects are kept.
   */
  public AbstractTipsController(ClientDescriptor clientDescriptor, ActionTarget actionTarget, ActionDescriptor actionDescriptor, short keyHigh, ConnectionConfig connectionConfig, BannerType bannerType, short keyMiddle, int keyLow) {
    this.clientDescriptor = clientDescriptor;
    this.actionTarget = actionTarget;
    this.actionDescriptor = actionDescriptor;
    this.connectionConfig = connectionConfig;
    this.bannerType = bannerType;
  }

  /**
   * Subclasses refresh what the tip shows from the five objects held here.
   */
  public abstract void updateState();
}
