package com.intellij.lang.typescript.tsconfig

internal class TypeScriptExtendedConfigImplIterateSimpleConfigsFlatByPriorityClosure(
  private val config: TypeScriptExtendedConfig,
  private val receiver: TypeScriptExtendedConfigImpl,
) {
  // Yields the own config first, then the parent configs from last to first, flattening extended ones
  suspend operator fun SequenceScope<TypeScriptConfig>.invoke() {
    // The own config comes first so that its settings take priority over every parent.
    yield(config.ownConfig)
    // The last parent is visited first, so a later parent takes priority over an earlier one.
    config.parentConfigs.asReversed().forEach {
      if (it is TypeScriptExtendedConfig) {
        // An extended parent is expanded recursively in the same order, so the result has only
        // simple configs.
        yieldAll(receiver.iterateSimpleConfigsFlatByPriority(it))
      }
      else {
        yield(it)
      }
    }
  }
}
