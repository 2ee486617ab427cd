// Stand-in for the JavaScript language core: the poly-symbol kinds of JSDoc block and inline tags.
@file:JvmName("JSDocSymbolKinds")

package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.polySymbols.PolySymbolQualifiedKind

val JSDOC_BLOCK_TAGS: PolySymbolQualifiedKind = PolySymbolQualifiedKind["js", "jsdoc-block-tags"]

val JSDOC_INLINE_TAGS: PolySymbolQualifiedKind = PolySymbolQualifiedKind["js", "jsdoc-inline-tags"]
