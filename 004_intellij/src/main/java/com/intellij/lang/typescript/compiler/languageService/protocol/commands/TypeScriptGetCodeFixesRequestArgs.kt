/*
 * Holds the arguments of a get-code-fixes request (a span plus error codes, on top of the file and
 * config arguments) and gives them value equality, so two requests with the same contents compare
 * and hash alike.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** A span of a file (the server's 1-based lines and offsets) and the error codes whose fixes are asked for. */
class TypeScriptGetCodeFixesRequestArgs : TypeScriptFileWithConfigArgs() {
  var startLine: Int = 0
  var startOffset: Int = 0
  var endLine: Int = 0
  var endOffset: Int = 0
  /**
   * Defaults to an empty array, so a request built without codes asks for none.
   */
  var errorCodes: IntArray = IntArray(0)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as TypeScriptGetCodeFixesRequestArgs

    // Arrays compare by identity, so the codes are compared, and hashed below, by their contents.
    return startLine == other.startLine && startOffset == other.startOffset &&
           endLine == other.endLine && endOffset == other.endOffset &&
           errorCodes.contentEquals(other.errorCodes)
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + startLine
    result = 31 * result + startOffset
    result = 31 * result + endLine
    result = 31 * result + endOffset
    result = 31 * result + errorCodes.contentHashCode()
    return result
  }
}
