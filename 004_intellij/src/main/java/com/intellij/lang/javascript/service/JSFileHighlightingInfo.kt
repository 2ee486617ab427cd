package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.openapi.vfs.VirtualFile

/**
 * A file to highlight through a language service, with the command that first brings the service's copy of the
 * files up to date.
 */
class JSFileHighlightingInfo(val file: VirtualFile, val updateCommand: JSLanguageServiceCommand)
