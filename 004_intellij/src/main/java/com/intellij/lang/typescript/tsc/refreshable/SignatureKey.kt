/*
 * Signature key whose equality and hash cover both nullable position and file.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position

data class SignatureKey(val position: Position?, val file: String?)
