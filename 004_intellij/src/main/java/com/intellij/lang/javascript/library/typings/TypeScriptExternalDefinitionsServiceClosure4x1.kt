/*
 * Wraps the service as a suspending function of Unit; invoking it runs installForProject on that
 * service.
 */
package com.intellij.lang.javascript.library.typings

internal class TypeScriptExternalDefinitionsServiceClosure4x1(
  private val service: TypeScriptExternalDefinitionsService,
) : suspend (Unit) -> Unit {
  override suspend fun invoke(value: Unit) {
    service.installForProject()
  }
}
