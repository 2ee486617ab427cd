/*
 * The three kinds of change that a remote modules event carries.
 */
package com.intellij.lang.javascript.modules.remote;

public enum JSRemoteModulesEventType {
  CREATED,
  MODIFIED,
  REMOVED
}
