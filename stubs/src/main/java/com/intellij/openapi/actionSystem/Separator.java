// Stand-in for the host platform: a line between actions of a menu.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
