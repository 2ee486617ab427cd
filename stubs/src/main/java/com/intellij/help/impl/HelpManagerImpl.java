// Stand-in for the host platform: the web help, which is not here; a topic has no page.
package com.intellij.help.impl;

public final class HelpManagerImpl {
  public static String getHelpUrl(String id) {
    return "";
  }
}
