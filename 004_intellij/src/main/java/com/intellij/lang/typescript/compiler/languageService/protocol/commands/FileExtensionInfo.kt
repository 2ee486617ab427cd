package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * A file extension that the server should open beside its own ones.
 */
class FileExtensionInfo(val extension: String, val isMixedContent: Boolean) : JSLanguageServiceObject
