/*
 * Adapts the TscRefreshableIndexInfo constructor to the object-constructor function type that
 * tryGetObjects takes for index infos.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.IndexInfo

internal object TscRefreshableObjectTryGetIndexInfosClosure2 : (IndexInfo, TscObjectPointer<*, IndexInfo>) -> TscRefreshableIndexInfo? {
  override fun invoke(value: IndexInfo, pointer: TscObjectPointer<*, IndexInfo>) = TscRefreshableIndexInfo(value, pointer)
}
