// Stand-in for the host platform: buttons and links of the remote UI DSL, as plain model values.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

class BeButton(val text: String, val action: () -> Unit) : BeControl()

fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeControl = BeButton(text, action)

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink = BeLink(text, action)

/** Gives the control the keys of [shortcut], which do [action] while [lifetime] lasts. */
fun <T : BeControl> T.withCustomShortcut(lifetime: Lifetime, shortcut: com.intellij.openapi.actionSystem.ShortcutSet, consume: Boolean, action: () -> Unit): T = also {
  val entry = shortcut to action
  lifetime.bracketIfAlive({ customShortcuts.add(entry) }, { customShortcuts.remove(entry) })
}

fun <T : BeControl> T.withDoubleClick(lifetime: Lifetime, action: () -> Unit): T = also {
  lifetime.bracketIfAlive({ doubleClickAction = action }, { doubleClickAction = null })
}
