/*
 * Keeps the type-evaluation tsgo binary path in a registry key, which getBinPath reads.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.registry.Registry
import java.nio.file.Paths
import org.jetbrains.annotations.TestOnly

object TypeScriptGoTypeEvaluationBinaryProvider {
  private const val KEY = "typescript.ts-go.type-evaluator.path"

  fun getBinPath(): String = Registry.stringValue(KEY)

  @TestOnly
  fun setBinPathForTesting(disposable: Disposable) {
    val value = Registry.get(KEY)
    // Points the key at a local build under the user's home until the disposable is disposed.
    value.setValue(Paths.get(System.getProperty("user.home"), "Projects", "typescript-go", "built", "local", "tsgo").toString(), disposable)
  }
}
