// Stand-in for the host platform: the status bar of a project's frame.
package com.intellij.openapi.wm;

public interface StatusBar {
}
