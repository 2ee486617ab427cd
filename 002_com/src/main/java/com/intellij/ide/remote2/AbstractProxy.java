package com.intellij.ide.remote2;

import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.MessageEntry;
import com.intellij.ide.access.PluginLicense;
import com.intellij.ide.access.dialog.ExitHandler;
import com.intellij.ide.access.dialog.LicenseInfo;

import java.util.Collection;

public class AbstractProxy {
  private final SessionHost sessionHost;
  private final String text;

  public AbstractProxy(SessionHost sessionHost, String text) {
    this.sessionHost = sessionHost;
    this.text = text;
  }

  public ActionTarget getPrimaryEntity(short keyHigh, short keyMid, int keyLow) {
    return null;
  }

  public ExitHandler getProject(long key) {
    return null;
  }

  public LicenseInfo getSettings(long key) {
    return null;
  }

  public ActionTarget getRootEntity(long key) {
    return null;
  }

  public Collection listChildren(short keyHigh, short keyMid, int keyLow) {
    return null;
  }

  public MessageEntry findEntry(ActionTarget actionTarget, long key) {
    return null;
  }

  public boolean isAttached(long key, ActionTarget actionTarget) {
    return false;
  }

  public Collection collectChildren(ActionTarget actionTarget, long key) {
    return null;
  }

  public MessageEntry resolveEntry(ActionTarget actionTarget, short keyHigh, short keyMid, int keyLow, PluginLicense pluginLicense) {
    return null;
  }

  public String getLabel(ActionTarget actionTarget) {
    return null;
  }

  public void disposeChildren(ActionTarget actionTarget, long key) {
  }

  public void startAsync(long key, boolean skip) {
  }
}
