package com.intellij.ide.consent;

import com.intellij.ide.remote2.Owner;

public class ConsentClient {
  private final ProxyBridge proxyBridge;

  public ConsentClient(ProxyBridge proxyBridge) {
    this.proxyBridge = proxyBridge;
  }

  void setProperty( short propertyDef,  Owner newValue, short config, int version) {
  }

  public boolean isActive(short namedef, short config, int version) {
    return false;
  }

  public void refresh(long plugin) {
  }

  void fireUpdate(long namedef) {
  }
}
