/*
 * Three constants select a completion source; the middle one combines the other two.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

enum class JSCompletionSource {
  SERVICE,
  SERVICE_AND_IDE_CONTRIBUTORS,
  IDE_CONTRIBUTORS,
}
