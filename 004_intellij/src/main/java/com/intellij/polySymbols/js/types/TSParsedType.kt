/*
 * Holds a TypeScript type as raw source text and parses it only on substitution. Parsing happens
 * in a code fragment whose resolve context is the package's typings file, or the source element
 * when there is none. Equality and hashing use only the text, and type text falls back to it.
 */
package com.intellij.polySymbols.js.types

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl
import com.intellij.lang.javascript.psi.types.JSCodeBasedType
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.ResolveResult
import com.intellij.util.ProcessingContext

class TSParsedType(source: JSTypeSource, private val def: String) : JSTypeBaseImpl(source), JSCodeBasedType {

  override fun copyWithNewSource(source: JSTypeSource): JSType = TSParsedType(source, def)

  /**
   * Hash and equality ignore the source, so two instances with the same text but different sources
   * compare equal.
   */
  override fun hashCodeImpl(): Int = def.hashCode()

  override fun isEquivalentToWithSameClass(type: JSType, context: ProcessingContext?, allowResolve: Boolean): Boolean {
    return type is TSParsedType && this.def == type.def
  }

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    // SIMPLE format prints the raw text. Other formats print the substituted type, and fall back
    // to the text when substitution returns this same instance.
    if (format != JSType.TypeTextFormat.SIMPLE) {
      val substituted = this.substitute()
      if (substituted != this) {
        substituted.buildTypeText(format, builder)
        return
      }
    }
    builder.append(def)
  }

  // provides external file context to any reference/symbols resolved inside fragment
  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType {
    // Without a source element there is no file context, so the type stays unparsed.
    val sourceElement = source.sourceElement ?: return this
    val containingBaseFile = sourceElement.containingFile?.virtualFile
    // Finds the nearest package.json above the source file and resolves its typings path against
    // that file's directory. Any missing step yields null.
    val packageJson = containingBaseFile?.let { PackageJsonUtil.findUpPackageJson(it) }
    val typingsFilePath = packageJson?.let { PackageJsonData.getOrCreate(it).typings }
    val typingsFile = typingsFilePath?.let { packageJson?.parent?.findFileByRelativePath(it) }?.let { sourceElement.manager.findFile(it) }
    // Wraps the text as an alias so it parses as a type: text string | number becomes type t =
    // string | number;.
    val contextFragment =
      JSExpressionCodeFragmentImpl(sourceElement.project, "fragment.ts", "type t = $def;", true, null)
    contextFragment.context = typingsFile ?: sourceElement
    // Lets code handling the fragment find the TSParsedType that owns it.
    contextFragment.putUserData(OWNER_TS_PARSED_TYPE, this)
    // Returns this unparsed type if no alias or declaration is parsed.
    return (contextFragment.children.firstOrNull { it is TypeScriptTypeAlias } as? TypeScriptTypeAlias)
      ?.parsedTypeDeclaration
      ?.substitute(context)
      ?: this
  }

  fun getAllReferences(unquotedEscapedText: String,
                       host: PsiElement,
                       offset: Int,
                       provider: PsiReferenceProvider?): Array<PsiReference> {
    // Resolves the module path once, when the reference is built. Every resolve of the single
    // returned reference yields those modules.
    val containingBaseElement = source.sourceElement ?: return PsiReference.EMPTY_ARRAY
    val modules = JSFileReferencesUtil.resolveModuleReference(containingBaseElement, unquotedEscapedText)
    return arrayOf<PsiReference>(object : PsiPolyVariantReferenceBase<PsiElement?>(host) {
      override fun multiResolve(incompleteCode: Boolean): Array<out ResolveResult?> =
        PsiElementResolveResult.createResults(modules)
    })
  }

  companion object {
    val OWNER_TS_PARSED_TYPE: Key<TSParsedType> = Key.create("owner.ts.parsed.type")
  }
}
