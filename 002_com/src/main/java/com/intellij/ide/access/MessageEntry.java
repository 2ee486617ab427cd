/*
 * Holds a target, a plugin licence and two flags, all fixed in the constructor. The long key
 * argument is not stored.
 */
package com.intellij.ide.access;

public class MessageEntry {
  private final ActionTarget actionTarget;
  private final PluginLicense pluginLicense;
  private final boolean flag;
  private final boolean flag2;

  public MessageEntry(ActionTarget actionTarget, PluginLicense pluginLicense, long key, boolean flag, boolean flag2) {
    this.actionTarget = actionTarget;
    this.pluginLicense = pluginLicense;
    this.flag = flag;
    this.flag2 = flag2;
  }
}
