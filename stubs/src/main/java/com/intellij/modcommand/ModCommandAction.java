// Stand-in for the host platform: an action that is run as a command.
package com.intellij.modcommand;

public interface ModCommandAction {
  String getFamilyName();
}
