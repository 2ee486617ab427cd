// Stand-in for the host platform: the "do not ask again" check box of a question dialog.
package com.intellij.openapi.ui;

public interface DoNotAskOption {
  String getDoNotShowMessage();

  void rememberChoice(boolean isSelected, int exitCode);

  abstract class Adapter implements DoNotAskOption {
  }
}
