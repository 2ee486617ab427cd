// Stand-in for the host platform: makes one kind of status bar widget.
package com.intellij.openapi.wm;

public interface StatusBarWidgetFactory {
  String getId();

  String getDisplayName();
}
