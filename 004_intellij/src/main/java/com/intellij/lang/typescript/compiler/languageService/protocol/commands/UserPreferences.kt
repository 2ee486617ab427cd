package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * Editor preferences sent with `configure`; the server keeps its defaults for what is not set.
 */
class UserPreferences : JSLanguageServiceObject
