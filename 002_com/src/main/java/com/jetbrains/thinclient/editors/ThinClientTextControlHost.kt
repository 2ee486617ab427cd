/*
 * Decides for each editor whether it gets a backend text control model by polling every registered
 * binding policy, then attaches that model on demand; editors that stay local get null.
 */
package com.jetbrains.thinclient.editors

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.ThreeState
import com.jetbrains.rdclient.document.TextControlModel
import com.jetbrains.rdclient.document.textControlModel
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy

private val logger = Logger.getInstance(ThinClientTextControlHost::class.java)

/** Binds the client's editors to the backend's text controls where the binding policies allow it. */
@Service
class ThinClientTextControlHost {
  /** Yes when one policy says yes and none says no. */
  fun shouldBind(editor: Editor): Boolean {
    val answers = BINDING_POLICIES.extensionList.map { it.shouldBind(editor) }
    // Example: [YES, UNSURE] binds, [YES, NO] does not, and an empty or all-UNSURE list does not,
    // because no YES is present.
    return ThreeState.NO !in answers && ThreeState.YES in answers
  }

  fun bind(editor: Editor): TextControlModel? {
    if (!shouldBind(editor)) {
      logger.debug { "editor $editor stays local" }
      return null
    }
    // The model is stored on the editor, so repeated binds return the same instance.
    return editor.textControlModel ?: TextControlModel().also { editor.textControlModel = it }
  }

  private companion object {
    val BINDING_POLICIES = ExtensionPointName.create<FrontendTextControlBindingPolicy>("com.intellij.rdclient.textControlBindingPolicy")
  }
}
