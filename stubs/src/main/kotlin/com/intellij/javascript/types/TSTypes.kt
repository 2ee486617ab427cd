// Stand-in for the JavaScript language core: the TypeScript compiler's types, symbols, signatures
// and index infos as the IDE reads them. Which kind a type is, is told by which interface it has.
package com.intellij.javascript.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.psi.PsiElement

interface TSType {
  val symbol: TSSymbol?

  fun getProperty(name: String): TSSymbol?

  fun asJSType(): JSType?
}

interface TSSymbol {
  val escapedName: String

  val type: TSType?

  fun findPsiDeclarations(): List<PsiElement>
}

interface TSIndexInfo {
  val keyType: TSType?

  val type: TSType?

  fun findPsiDeclaration(): PsiElement? = null
}

interface TSSignature {
  val parameters: List<TSSymbol>

  fun findPsiDeclaration(): PsiElement? = null
}

interface TSAnyType : TSType
interface TSUnknownType : TSType
interface TSNeverType : TSType
interface TSVoidType : TSType
interface TSUndefinedType : TSType
interface TSNullType : TSType
interface TSNonPrimitiveType : TSType
interface TSStringType : TSType
interface TSStringLiteralType : TSType
interface TSNumberType : TSType
interface TSNumberLiteralType : TSType
interface TSBooleanType : TSType
interface TSBooleanLiteralType : TSType
interface TSBigIntType : TSType
interface TSBigIntLiteralType : TSType
interface TSEnumType : TSType
interface TSEnumStringLiteralType : TSType
interface TSEnumNumberLiteralType : TSType
interface TSESSymbolType : TSType
interface TSUniqueESSymbolType : TSType
interface TSTypeParameterType : TSType
interface TSIndexType : TSType
interface TSIndexedAccessType : TSType
interface TSConditionalType : TSType
interface TSSubstitutionType : TSType
interface TSTemplateLiteralType : TSType
interface TSUnionType : TSUnionOrIntersectionType
interface TSIntersectionType : TSUnionOrIntersectionType
