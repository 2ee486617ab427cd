package com.intellij.lang.javascript.frameworks.modules

import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiReference

/**
 * JSMappingReferenceSet behaves similar to FileReferenceSet. It returns compound references collection containing
 *   - a reference ending at mapped base path;
 *   - zero or more references to individual path elements after mapped base path.
 */
internal open class JSMappingReferenceSet(protected val unquotedRefText: String,
                                          protected val host: PsiElement,
                                          private val offsetInHost: Int,
                                          protected val context: JSFileReferenceContext) {

  /**
   * @return references ending in mapped module base path.
   *
   * @param moduleMappingInfo mapping data for refText
   * @param rangeInHost text range for mapped (not substituted) refText. refText is unquoted.
   * @param refText part of original refText covered by moduleMappingInfo.
   * @param paths substituted paths by moduleMappingInfo.
   */
  protected open fun createParentReferences(moduleMappingInfo: JSModuleMappingInfo, rangeInHost: TextRange, refText: String, paths: Collection<String>) : Collection<PsiPolyVariantReference> {
    val element = moduleMappingInfo.element
    // The exact parent directory reference always comes first; the mapping reference is added only
    // when the mapping has a PSI element.
    val result = mutableListOf<PsiPolyVariantReference>(
      JSExactParentDirectoryReference(host, rangeInHost, paths)
    )
    if (element != null) {
      result.add(JSPathMappingReference(host, rangeInHost, moduleMappingInfo, refText))
    }
    return result
  }

  /**
   * This reference should behave similar to the last path element in *JSExactFileReferenceSet*: it should behave similar to
   * *JSExactFileReference* but should complete content of corresponding directory.
   */
  protected open fun createExactReference(rangeInHost: TextRange, paths: Collection<String>) : PsiPolyVariantReference
    = object  : JSExactFileReference(
      host, rangeInHost, paths, context.implicitExtensions) {

      // Files are accepted without an extension, so a path may name a module by its base name.
      override fun acceptFileWithoutExtension(): Boolean = true

      override fun createNodeProcessor(): JSDirectorySearchProcessor = context.nodeModuleSearchProcessor

      override fun getWeight(): Int = context.referencesWeight

    }

  /**
   * Returns the exact reference for *exactPaths* (if any) followed by the aliased references for *aliasPaths* (if any).
   */
  fun getAliasedAndExactReferences(moduleMappingInfo: JSModuleMappingInfo, aliasPaths: Collection<String>, exactPaths: Collection<String>): Collection<PsiReference> {

    val refs = mutableListOf<PsiReference>()

    // Exact reference precedes the aliased ones, so callers see it first in the returned list.
    if (exactPaths.isNotEmpty()) {
      refs.add(getExactReference(exactPaths))
    }

    if (aliasPaths.isNotEmpty()) {
      refs.addAll(getAliasedReferences(moduleMappingInfo, aliasPaths))
    }

    return refs

  }

  private fun getExactReference(exactPaths: Collection<String>) : PsiPolyVariantReference {
    // Covers the whole unquoted text, since exact paths are matched against the full reference.
    val rangeInHost = TextRange.create(offsetInHost, offsetInHost + unquotedRefText.length)
    return createExactReference(rangeInHost, exactPaths)
  }

  private fun getAliasedReferences(moduleMappingInfo: JSModuleMappingInfo, aliasPaths: Collection<String>) : Collection<PsiReference> {

    val mappedName = moduleMappingInfo.mappedName
    val aliasText = mappedName
    // The flag is true when the character right after the alias is not '/', i.e. the slash belongs
    // to the alias itself, or when no character follows the alias.
    val endsWithSlash = unquotedRefText.length <= aliasText.length || unquotedRefText[aliasText.length] != '/'

    // A reference whose text continues past the alias without a separating '/' only matches when
    // the alias itself ends with '/'; otherwise no aliased references are produced.
    if (endsWithSlash && !aliasText.endsWith("/") && unquotedRefText.length > aliasText.length) {
      return emptyList()
    }

    val lParentReferenceRange = TextRange.create(offsetInHost, offsetInHost + aliasText.length)
    val parentReferences = createParentReferences(moduleMappingInfo, lParentReferenceRange, aliasText, aliasPaths)

    val refs = mutableListOf<PsiReference>()
    refs.addAll(parentReferences)

    // Skips the separating '/' when it is not part of the alias, so the child file references
    // start at the first path element; e.g. alias "@app" in "@app/x/y" leaves "x/y" at offset + 5.
    val lFileReferencesText = unquotedRefText.substring(aliasText.length + if (endsWithSlash) 0 else 1)
    // Must stay in step with the substring above so ranges of the child references line up with
    // their text in the host.
    val lOffsetForFileReferences = offsetInHost + aliasText.length + if (endsWithSlash) 0 else 1

    // Child references resolve relative to the directories the parent references resolve to, via
    // DelegateReferenceContext.getDefaultRoots.
    val fileRefSet = MappingFileReferenceSet(parentReferences, lFileReferencesText, lOffsetForFileReferences)
    val allReferences = fileRefSet.getAllReferences()
    refs.addAll(allReferences.asList())

    return refs
  }

  protected open fun resolveParentRefs(parentReferences: Collection<PsiPolyVariantReference>) : List<VirtualFile> {
    return parentReferences.asSequence()
      .filter { (it !is JSPathMappingReference) }
      .map { it.multiResolve(false) }
      .flatMap { JSResolveResult.toElements(it) }
      .filterIsInstance<PsiFileSystemItem>()
      .mapNotNull { it.virtualFile }
      .toList()
  }

  inner class MappingFileReferenceSet(val parentReferences: Collection<PsiPolyVariantReference>,
                                      context: JSFileReferenceContext,
                                      str: String,
                                      startInElement: Int) :
    JSModuleFileReferenceSet(str,
                             context,
                             host,
                             startInElement) {

    constructor(parentReferences: Collection<PsiPolyVariantReference>,
                str: String,
                startInElement: Int) : this(
      parentReferences,
      DelegateReferenceContext(parentReferences),
      str,
      startInElement)

    fun getStartOffsetInHost(): Int {
      // Reports the start offset of the enclosing set, not startInElement of this child set.
      return offsetInHost
    }

  }

  /**
   * Forwards every setting to the outer context except default roots, which come from resolving
   * the parent references.
   */
  inner class DelegateReferenceContext(private val parentReferences: Collection<PsiPolyVariantReference>) : JSFileReferenceContext {

    override fun contextDirectory(): VirtualFile = context.contextDirectory()

    override fun getRootDirs(): Collection<VirtualFile> = context.rootDirs

    override fun getImplicitExtensions(): Array<String> = context.implicitExtensions

    override fun isUrlEncoded(): Boolean = context.isUrlEncoded

    override fun getReferencesWeight(): Int = context.referencesWeight

    override fun isAllowFolders(): Boolean = context.isAllowFolders

    override fun getReferenceCompletionFilter(): Condition<PsiFileSystemItem> = context.referenceCompletionFilter

    override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor = context.nodeModuleSearchProcessor

    override fun getPrefixPostfix(): Collection<JSImportResolveContext.PrefixPostfix> = context.prefixPostfix

    override fun pathsMappings(): JSModulePathMappings<JSModulePathSubstitution> = context.pathsMappings()

    override fun baseUrl(): VirtualFile? = context.baseUrl()

    override fun preserveSymlinks(): Boolean = context.preserveSymlinks()

    override fun getModuleSuffixes(): Collection<String> = context.moduleSuffixes

    override fun isNodeLikeResolution(): Boolean = context.isNodeLikeResolution

    override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): List<VirtualFile> = resolveParentRefs(parentReferences)

  }

}
