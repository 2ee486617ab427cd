package com.intellij.lang.javascript.ecmascript6

import com.intellij.javascript.typeEngine.removeOptionalTypeMarker
import com.intellij.javascript.types.TSType

/**
 * The type of `a?.b`'s qualifier without `undefined` and `null`; the type itself when nothing is left out.
 */
fun removeOptionalTypeMarker(type: TSType): TSType = type.removeOptionalTypeMarker()
