/*
 * Arguments for completion details: the file location fields from the base class plus an array of
 * entry identifiers.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class CompletionDetailsRequestArgs(
  val entryNames: Array<CompletionEntryIdentifier>,
) : TypeScriptFileLocationRequestArgs() {

  /**
   * Arrays compare by identity, so contentEquals and contentHashCode compare their elements
   * instead. The base-class fields are checked first through super.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as CompletionDetailsRequestArgs

    if (!entryNames.contentEquals(other.entryNames)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + entryNames.contentHashCode()
    return result
  }
}
