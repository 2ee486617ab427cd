// Stand-in for the host platform: the model that binds a frontend editor to its backend text control;
// the host puts it on the editor when it binds the two.
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class TextControlModel

private val TEXT_CONTROL_MODEL: Key<TextControlModel> = Key.create("frontend.text.control.model")

var Editor.textControlModel: TextControlModel?
  get() = getUserData(TEXT_CONTROL_MODEL)
  set(value) = putUserData(TEXT_CONTROL_MODEL, value)
