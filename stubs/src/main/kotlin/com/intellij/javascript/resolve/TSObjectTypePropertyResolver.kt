// Stand-in for the JavaScript language core: the declarations that a property of a TypeScript compiler type stands
// for, as resolve results.
package com.intellij.javascript.resolve

import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSStringType
import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult

/** The declarations of [property] of [type], met at [place]. */
fun toResolveResults(property: TSSymbol, type: TSType, place: PsiElement): Array<ResolveResult> =
  JSResolveResult.toResolveResults(property.findPsiDeclarations())

/** The declarations of the string index signatures of [type] (`[key: string]: T`), which every property name matches. */
fun resolveFromIndexInfos(type: TSObjectType, name: String): Array<ResolveResult> =
  JSResolveResult.toResolveResults(type.indexInfos.filter { it.keyType is TSStringType }.mapNotNull { it.findPsiDeclaration() })
