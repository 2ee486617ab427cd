package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * The configuration handed to one server plug-in by name.
 */
class ConfigurePluginRequestArguments(val pluginName: String, val configuration: JSLanguageServiceObject?) : JSLanguageServiceObject
