// Stand-in for the remote-development platform: the keys of a shortcut as text, such as "ctrl ENTER".
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.ShortcutSet
import java.awt.event.InputEvent
import java.awt.event.KeyEvent

fun ShortcutSet.getStringPresentation(): List<String> = keyStrokes.map { stroke ->
  listOfNotNull(InputEvent.getModifiersExText(stroke.modifiers).ifEmpty { null }, KeyEvent.getKeyText(stroke.keyCode)).joinToString(" ")
}
