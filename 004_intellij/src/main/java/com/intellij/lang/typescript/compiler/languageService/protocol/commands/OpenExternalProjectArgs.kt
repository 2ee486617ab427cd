package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * A project that the server opens from a config the IDE names; its files and options come from that config, so
 * none are listed here.
 */
class OpenExternalProjectArgs(@JvmField val projectFileName: String) : JSLanguageServiceObject {
  /**
   * Sent empty, because the server reads the root files and options from the config.
   */
  @JvmField val rootFiles: List<Any> = emptyList()
  @JvmField val options: Map<String, Any> = emptyMap()

  /**
   * Only the config path counts, so two opens of one config are equal.
   */
  override fun equals(other: Any?): Boolean = other is OpenExternalProjectArgs && other.projectFileName == projectFileName

  override fun hashCode(): Int = projectFileName.hashCode()
}
