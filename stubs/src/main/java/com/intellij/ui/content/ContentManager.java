// Stand-in for the host platform: the contents of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
}
