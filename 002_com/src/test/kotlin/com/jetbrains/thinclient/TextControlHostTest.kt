/*
 * Checks that the ThinClientTextControlHost service binds a TextControlModel only to an editor
 * flagged with BIND_TO_BACKEND_KEY, stores the model on that editor, and gives back the same model
 * when the editor is bound again.
 */
package com.jetbrains.thinclient

import com.intellij.ide.rpc.BIND_TO_BACKEND_KEY
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.UserDataHolderBase
import com.jetbrains.rdclient.document.textControlModel
import com.jetbrains.thinclient.editors.ThinClientTextControlHost
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TextControlHostTest {
  private class TestEditor : UserDataHolderBase(), Editor

  @Test
  fun editorsAreBoundWhereTheRegisteredPolicyAllows(@TempDir dir: File) {
    Launcher.run(dir)
    val host = service<ThinClientTextControlHost>()
    val backendEditor = TestEditor().apply { putUserData(BIND_TO_BACKEND_KEY, true) }
    val model = host.bind(backendEditor)
    assertNotNull(model)
    assertSame(model, backendEditor.textControlModel)
    // binding twice keeps the first model
    assertSame(model, host.bind(backendEditor))
    val localEditor = TestEditor()
    // An editor without the key is refused: bind returns null and leaves no model on it.
    assertNull(host.bind(localEditor))
    assertNull(localEditor.textControlModel)
  }
}
