/*
 * Wraps a bundler config with the source file path, timestamp, version, working directory and
 * bundler id, all serialized as attributes of the "config" tag. Timestamp and version default to
 * -1 until a config is stamped.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Tag

@Tag("config")
data class WebBundlerStampedConfig(
  @Property(surroundWithTag = false) val config: WebBundlerConfig? = WebBundlerConfig(),
  @Attribute val timestamp: Long = -1,
  @Attribute val version: Int = -1,
  @Attribute val path: String? = null,
  @Attribute val workingDir: String? = null,
  @Attribute val bundlerId: String? = null,
) {
  companion object {
    /**
     * Leaves timestamp and version at -1 and config at a fresh default.
     */
    internal fun createConfigForEvaluation(context: WebBundlerConfigEvaluationContext): WebBundlerStampedConfig {
      return WebBundlerStampedConfig(
        path = context.file.path,
        workingDir = context.workingDir,
        bundlerId = context.bundlerId
      )
    }

    /**
     * Records the file's current timestamp and version 9 around a default, empty config.
     */
    internal fun createEmptyUpToDateConfig(context: WebBundlerConfigEvaluationContext): WebBundlerStampedConfig {
      return WebBundlerStampedConfig(
        timestamp = context.file.timeStamp,
        version = 9,
        path = context.file.path,
        workingDir = context.workingDir,
        bundlerId = context.bundlerId
      )
    }
  }
}
