package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.TextControlId

/** Put on an editor that a client shows. */
val TEXT_CONTROL_ID: Key<TextControlId> = Key.create("backend.text.control.id")

/** The id of the client's text control that shows this editor, or null for an editor of the host alone. */
fun Editor.getTextControlId(): TextControlId? = getUserData(TEXT_CONTROL_ID)
