// Stand-in for the host platform: an IDE window.
package com.intellij.openapi.wm;

public interface IdeFrame {
}
