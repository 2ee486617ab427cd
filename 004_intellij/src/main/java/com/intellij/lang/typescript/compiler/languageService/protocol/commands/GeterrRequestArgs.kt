/*
 * Argument object for geterr, holding the file paths and the delay value exactly as they were
 * given.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.LocalFilePath

class GeterrRequestArgs(val files: Array<LocalFilePath>, val delay: Int) : JSLanguageServiceObject
