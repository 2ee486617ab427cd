package com.intellij.ide.remote2;

import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.MessageEntry;
import com.intellij.ide.access.PluginLicense;
import com.intellij.ide.access.dialog.ExitHandler;
import com.intellij.ide.access.dialog.LicenseInfo;

import java.util.Collection;

/**
 * The entry point for reading and changing licensed entities, their children and labels over one
 * session host.
 */
public abstract class AbstractProxy {
  private final SessionHost sessionHost;
  private final String text;

  public AbstractProxy(SessionHost sessionHost, String text) {
    this.sessionHost = sessionHost;
    this.text = text;
  }

  /**
   * The three key parts hold 16 + 16 + 32 = 64 bits, as many as the single long key that other
   * methods take.
   */
  public abstract ActionTarget getPrimaryEntity(short keyHigh, short keyMid, int keyLow);

  public abstract ExitHandler getProject(long key);

  public abstract LicenseInfo getSettings(long key);

  public abstract ActionTarget getRootEntity(long key);

  /**
   * Returns a raw Collection, so callers must cast its elements.
   */
  public abstract Collection listChildren(short keyHigh, short keyMid, int keyLow);

  public abstract MessageEntry findEntry(ActionTarget actionTarget, long key);

  public abstract boolean isAttached(long key, ActionTarget actionTarget);

  /**
   * Returns a raw Collection, like listChildren.
   */
  public abstract Collection collectChildren(ActionTarget actionTarget, long key);

  /**
   * Takes the split key like getPrimaryEntity, plus the licence the entry is resolved against.
   */
  public abstract MessageEntry resolveEntry(ActionTarget actionTarget, short keyHigh, short keyMid, int keyLow, PluginLicense pluginLicense);

  public abstract String getLabel(ActionTarget actionTarget);

  /**
   * Takes the same target and key as collectChildren, so the children it disposes are the ones
   * that method would collect.
   */
  public abstract void disposeChildren(ActionTarget actionTarget, long key);

  /**
   * The boolean is the second argument, after the key.
   */
  public abstract void startAsync(long key, boolean skip);
}
