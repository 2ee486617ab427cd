// Stand-in for the host platform: the keys of the action that runs all the quick fixes of a kind; there is no keymap here, so none.
package com.intellij.codeInsight.daemon.impl

import com.intellij.openapi.actionSystem.CustomShortcutSet

fun getRunActionCustomShortcutSet(): CustomShortcutSet = CustomShortcutSet()
