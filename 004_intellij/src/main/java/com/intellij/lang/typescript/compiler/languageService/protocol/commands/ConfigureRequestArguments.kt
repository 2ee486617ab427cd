/*
 * Arguments for configure. hostInfo is required, while file, extra file extensions and preferences
 * stay null unless they are set afterwards.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class ConfigureRequestArguments(
    val hostInfo: String,
): JSLanguageServiceObject {
    var file: String? = null
    var extraFileExtensions: Array<FileExtensionInfo>? = null
    var preferences: UserPreferences? = null
}
