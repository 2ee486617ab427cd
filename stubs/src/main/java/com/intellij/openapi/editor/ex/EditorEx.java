// Stand-in for the host platform: an editor with the host's extended API; here no more than an editor.
package com.intellij.openapi.editor.ex;

public interface EditorEx extends com.intellij.openapi.editor.Editor {
}
