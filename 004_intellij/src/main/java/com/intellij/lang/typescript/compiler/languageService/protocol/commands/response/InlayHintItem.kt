package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * One inlay hint of the server: its text, or the parts it is made of, where it goes (1-based line and column) and of
 * which kind it is.
 */
class InlayHintItem {
  @JvmField var text: String? = null
  @JvmField var displayParts: Array<InlayHintItemDisplayPart>? = null
  @JvmField var position: TypeScriptResponseCommon.Location? = null
  @JvmField var kind: InlayHintKind? = null
  /**
   * Whether a space goes before or after the hint; both are false by default.
   */
  @JvmField var whitespaceBefore: Boolean = false
  @JvmField var whitespaceAfter: Boolean = false
}

/** A piece of an inlay hint's text, with the span of what it names, when it names something. */
class InlayHintItemDisplayPart {
  @JvmField var text: String? = null
  @JvmField var span: TypeScriptResponseCommon.FileSpan? = null
}

/**
 * Read by name, so the constants must match the server's kind strings exactly.
 */
enum class InlayHintKind { Type, Parameter, Enum }
