// Stand-in for the host platform: marks an action that shows a popup.
package com.intellij.openapi.actionSystem;

public interface PopupAction {
}
