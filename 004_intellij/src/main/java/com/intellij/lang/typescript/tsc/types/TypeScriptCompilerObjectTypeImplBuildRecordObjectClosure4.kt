/*
 * A stateless function object that reads an ObjectType's index infos and passes a null list
 * through unchanged.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.ObjectType

internal object TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure4 : (ObjectType) -> List<IndexInfo>? {
    override fun invoke(type: ObjectType): List<IndexInfo>? = type.indexInfos
}
