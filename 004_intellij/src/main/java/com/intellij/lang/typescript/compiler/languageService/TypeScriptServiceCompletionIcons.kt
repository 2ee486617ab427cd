package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.ui.IconManager
import com.intellij.ui.PlatformIcons
import javax.swing.Icon

/**
 * The icon of a completion entry by the kind of element that the server names; none for a kind without one, such as a
 * keyword.
 */
internal fun getIcon(entry: TypeScriptCompletionResponse.CompletionEntryDetails): Icon? {
  // Kinds are the server's strings and must match exactly; any unlisted kind returns null before
  // an icon is looked up.
  val icon = when (entry.kind) {
    "class", "local class", "enum" -> PlatformIcons.Class
    "interface", "type" -> PlatformIcons.Interface
    "method", "construct", "call", "index" -> PlatformIcons.Method
    "function", "local function" -> PlatformIcons.Function
    "property", "getter", "setter", "accessor" -> PlatformIcons.Property
    "var", "let", "const", "local var", "using", "await using", "alias" -> PlatformIcons.Variable
    "parameter" -> PlatformIcons.Parameter
    "enum member" -> PlatformIcons.Field
    else -> return null
  }
  // The enum value is resolved through the icon manager, not returned as an icon itself.
  return IconManager.getInstance().getPlatformIcon(icon)
}
