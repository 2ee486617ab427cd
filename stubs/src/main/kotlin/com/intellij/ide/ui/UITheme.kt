// Stand-in for the host platform: a UI theme, by id and name.
package com.intellij.ide.ui

open class UITheme(val id: String, val name: String, val isDark: Boolean = false)
