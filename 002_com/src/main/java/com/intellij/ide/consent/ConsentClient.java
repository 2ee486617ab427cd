package com.intellij.ide.consent;

import com.intellij.ide.remote2.Owner;

public abstract class ConsentClient {
  private final ProxyBridge proxyBridge;

  public ConsentClient(ProxyBridge proxyBridge) {
    this.proxyBridge = proxyBridge;
  }

  /**
   * Package-private, so only implementations in this package can override it or call it.
   */
  abstract void setProperty(short propertyDef, Owner newValue, short config, int version);

  public abstract boolean isActive(short namedef, short config, int version);

  public abstract void refresh(long plugin);

  /**
   * Package-private, like setProperty, so callers outside this package cannot fire an update.
   */
  abstract void fireUpdate(long namedef);
}
