// Stand-in for the host platform: the popup that shows a notification (it has no window here).
package com.intellij.openapi.ui.popup;

public class Balloon {
}
