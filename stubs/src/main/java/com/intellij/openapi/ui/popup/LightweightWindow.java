// Stand-in for the host platform: a window that lives inside a frame (a popup or a balloon).
package com.intellij.openapi.ui.popup;

public interface LightweightWindow {
}
