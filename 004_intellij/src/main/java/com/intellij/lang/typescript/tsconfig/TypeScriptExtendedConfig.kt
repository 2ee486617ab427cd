package com.intellij.lang.typescript.tsconfig

/**
 * A config that extends others: its own settings, and the configs named by its "extends", in their order.
 */
interface TypeScriptExtendedConfig : TypeScriptConfig {
  val ownConfig: TypeScriptConfig

  /**
   * Kept in the order "extends" names them.
   */
  val parentConfigs: List<TypeScriptConfig>
}
