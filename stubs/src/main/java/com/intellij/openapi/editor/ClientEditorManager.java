// Stand-in for the host platform: the client that an editor belongs to, put on the editor when it opens for a client.
package com.intellij.openapi.editor;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.util.Key;

public final class ClientEditorManager {
  public static final Key<ClientId> CLIENT_ID = Key.create("editor.client.id");

  private ClientEditorManager() {
  }

  /** The client of the editor; null for an editor of the host's own. */
  public static ClientId getClientId(Editor editor) {
    return editor.getUserData(CLIENT_ID);
  }
}
