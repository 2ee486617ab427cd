/*
 * Answers each question about a config by searching a chain of configs that is built once from the
 * own config and its parents, so callers see the settings that apply after following "extends".
 * Most getters choose one config from the chain with a selector and then ask that config, so a
 * value comes whole from a single file rather than being pieced together. Raw compiler options are
 * the exception, merged key by key across the chain. The file, directory and project are always
 * taken from the own config.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.JSImportsValues
import com.intellij.lang.javascript.config.JSModuleResolution
import com.intellij.lang.javascript.config.JSModuleTarget
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig.LanguageTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigPatternInclude

/**
 * A config merged with the configs it extends: a compiler option comes from the first config that sets it, taking the
 * own config first and then the parents, the last one named first; "files", "include" and "exclude" come whole from the
 * first config that has them; the references are the own config's.
 */
internal class TypeScriptExtendedConfigImpl(
  override val ownConfig: TypeScriptConfig,
  override val parentConfigs: List<TypeScriptConfig>,
) : TypeScriptConfigBase(), TypeScriptExtendedConfig {

  /**
   * The chain every lookup scans from front to back, where earlier entries win; it is built on
   * first use and then reused, so the order is fixed for the life of this object, and Kotlin's
   * default lazy builds it only once even across threads.
   */
  private val simpleConfigs: List<TypeScriptConfig> by lazy { iterateSimpleConfigsFlatByPriority(this).toList() }

  /**
   * Both the given config and this instance are handed to the closure, and the sequence produces
   * its configs only as it is consumed.
   */
  fun iterateSimpleConfigsFlatByPriority(config: TypeScriptExtendedConfig): Sequence<TypeScriptConfig> {
    val closure = TypeScriptExtendedConfigImplIterateSimpleConfigsFlatByPriorityClosure(config, this)
    return sequence { with(closure) { invoke() } }
  }

  /** The first config that sets one of [names], in the order of the names; the own config where none does. */
  private fun byOption(vararg names: String): TypeScriptConfig {
    // Names are tried in the order given, and the whole chain is scanned for each name; for
    // ("noImplicitAny", "strict"), a parent that sets only strict is chosen only when no config
    // anywhere sets noImplicitAny.
    for (name in names) {
      simpleConfigs.firstOrNull { it.hasCompilerOption(name) }?.let { return it }
    }
    // When no config sets any of the names, the own config answers with its own default.
    return ownConfig
  }

  /**
   * Lists are never merged: if the own config has include ["src"] and a parent has include ["lib"]
   * and exclude ["dist"], the result is include ["src"] with exclude ["dist"].
   */
  private fun filesOwner(): TypeScriptConfig = simpleConfigs.firstOrNull { it.hasFilesList() } ?: ownConfig

  private fun includeOwner(): TypeScriptConfig = simpleConfigs.firstOrNull { it.hasIncludesList() } ?: ownConfig

  private fun excludeOwner(): TypeScriptConfig = simpleConfigs.firstOrNull { it.hasExcludeList() } ?: ownConfig

  override fun getConfigFile(): VirtualFile = ownConfig.configFile

  override fun getConfigDirectory(): VirtualFile = ownConfig.configDirectory

  /**
   * Union over the whole chain, keeping the order in which entries are first seen; a file named by
   * two configs appears once.
   */
  override fun getDependencies(): Collection<VirtualFile> = simpleConfigs.flatMap { it.dependencies }.distinct()

  /**
   * Requires the own config to be a TypeScriptConfigBase; any other type fails here with a
   * ClassCastException.
   */
  override fun getProject(): Project = (ownConfig as TypeScriptConfigBase).project

  /**
   * A missing option (null) or any text other than "true", in any letter case, gives false.
   */
  override fun declaredAllowSyntheticDefaultImports(): Boolean =
    java.lang.Boolean.parseBoolean(getRawCompilerOption("allowSyntheticDefaultImports"))

  /**
   * True when any config in the chain has the list, which matches the owner that excludeOwner
   * picks.
   */
  override fun hasExcludeList(): Boolean = simpleConfigs.any { it.hasExcludeList() }

  override fun getExcludePatterns(): Collection<String> = excludeOwner().excludePatterns

  override fun getIncludePatterns(): Collection<String> = includeOwner().includePatterns

  override fun getModuleSuffixes(): Collection<String> = byOption("moduleSuffixes").moduleSuffixes

  override fun getCustomConditions(): Collection<String> = byOption("customConditions").customConditions

  override fun getFileList(): Collection<VirtualFile> = filesOwner().fileList

  override fun hasFilesList(): Boolean = simpleConfigs.any { it.hasFilesList() }

  override fun hasIncludesList(): Boolean = simpleConfigs.any { it.hasIncludesList() }

  override fun isFromFileList(file: VirtualFile): Boolean = include.isFromFilesList(file)

  /**
   * The raw value comes from the config that sets this very name, or from the own config when none
   * does, so null here means that config has no value.
   */
  override fun getRawCompilerOption(name: String): String? = byOption(name).getRawCompilerOption(name)

  override fun getRawCompilerOptions(): Map<String, Any> {
    val result = HashMap<String, Any>()
    // Entries are applied lowest priority first so that higher-priority configs overwrite them:
    // own {target: ES2020} with parent {target: ES5, module: commonjs} gives {target: ES2020,
    // module: commonjs}.
    simpleConfigs.asReversed().forEach { result.putAll(it.rawCompilerOptions) }
    return result
  }

  override fun hasExplicitCompileOnSave(): Boolean = simpleConfigs.any { it.hasExplicitCompileOnSave() }

  /**
   * A config counts only when it sets compileOnSave explicitly; otherwise the own config's default
   * applies.
   */
  override fun compileOnSave(): Boolean = (simpleConfigs.firstOrNull { it.hasExplicitCompileOnSave() } ?: ownConfig).compileOnSave()

  override fun allowJs(): Boolean = byOption("allowJs").allowJs()

  override fun suppressExcessPropertyChecks(): Boolean = byOption("suppressExcessPropertyErrors").suppressExcessPropertyChecks()

  override fun checkJs(): Boolean = byOption("checkJs").checkJs()

  /**
   * A config that sets only "strict" still decides this value, and that config's noImplicitAny()
   * reads it from there.
   */
  override fun noImplicitAny(): Boolean = byOption("noImplicitAny", "strict").noImplicitAny()

  override fun noImplicitThis(): Boolean = byOption("noImplicitThis", "strict").noImplicitThis()

  override fun allowImportingTsExtensions(): Boolean = byOption("allowImportingTsExtensions").allowImportingTsExtensions()

  override fun strictNullChecks(): Boolean = byOption("strictNullChecks", "strict").strictNullChecks()

  override fun strictBindCallApply(): Boolean = byOption("strictBindCallApply", "strict").strictBindCallApply()

  override fun noLib(): Boolean = byOption("noLib").noLib()

  override fun jsxFactory(): String? = byOption("jsxFactory").jsxFactory()

  override fun jsxFragmentFactory(): String? = byOption("jsxFragmentFactory").jsxFragmentFactory()

  override fun jsxImportSource(): String? = byOption("jsxImportSource").jsxImportSource()

  override fun getPlugins(): List<String> = byOption("plugins").plugins

  /**
   * Gives false for every file when the include is not a TypeScriptConfigPatternInclude.
   */
  override fun isIncludedFile(file: VirtualFile, checkExclude: Boolean): Boolean =
    (include as? TypeScriptConfigPatternInclude)?.isIncludedFile(file, checkExclude) ?: false

  /**
   * Directory-based only when no config in the chain lists files or include patterns.
   */
  override fun isDirectoryBased(): Boolean = !hasFilesList() && !hasIncludesList()

  override fun hasErrors(): Boolean = simpleConfigs.any { it.hasErrors() }

  override fun getRootDirs(): Collection<PsiFileSystemItem> = byOption("rootDirs").rootDirs

  /**
   * Chosen with the same option as getRootDirs, so the two always come from one config.
   */
  override fun getRootDirsFiles(): Collection<VirtualFile> = byOption("rootDirs").rootDirsFiles

  override fun getLanguageTarget(): LanguageTarget = byOption("target").languageTarget

  override fun getLibNames(): Collection<String> = byOption("lib").libNames

  override fun getOutDirectory(): String? = byOption("outDir").outDirectory

  /**
   * The effective directory is computed by the same config that sets outDir, or by the own config
   * when none sets it.
   */
  override fun getEffectiveOutDirectory(): VirtualFile = byOption("outDir").effectiveOutDirectory

  override fun getDeclarationDir(): String? = byOption("declarationDir").declarationDir

  override fun getEffectiveDeclarationDirectory(): VirtualFile = byOption("declarationDir").effectiveDeclarationDirectory

  override fun isInlineSourceMap(): Boolean = byOption("inlineSourceMap").isInlineSourceMap

  override fun verbatimModuleSyntax(): Boolean = byOption("verbatimModuleSyntax").verbatimModuleSyntax()

  override fun isSourceMap(): Boolean = byOption("sourceMap").isSourceMap

  override fun getTypeRoots(): Collection<VirtualFile> = byOption("typeRoots").typeRoots

  override fun getModuleResolution(): JSModuleResolution = byOption("moduleResolution").moduleResolution

  override fun getModule(): JSModuleTarget = byOption("module").module

  override fun getTypes(): Collection<String> = byOption("types").types

  override fun hasCompilerOption(name: String): Boolean = simpleConfigs.any { it.hasCompilerOption(name) }

  override fun getRootDirFile(): VirtualFile? = byOption("rootDir").rootDirFile

  override fun keyofStringsOnly(): Boolean = byOption("keyofStringsOnly").keyofStringsOnly()

  override fun experimentalDecorators(): Boolean = byOption("experimentalDecorators").experimentalDecorators()

  override fun jsx(): String? = byOption("jsx").jsx()

  override fun esModuleInterop(): Boolean = byOption("esModuleInterop").esModuleInterop()

  override fun resolveJsonModule(): Boolean = byOption("resolveJsonModule").resolveJsonModule()

  override fun importsNotUsedAsValues(): JSImportsValues = byOption("importsNotUsedAsValues").importsNotUsedAsValues()

  override fun getReferences(): Collection<VirtualFile> = ownConfig.references

  override fun isolatedModules(): Boolean = byOption("isolatedModules").isolatedModules()

  override fun hasReferences(): Boolean = ownConfig.hasReferences()

  override fun isComposite(): Boolean = byOption("composite").isComposite

  override fun noImplicitOverride(): Boolean = byOption("noImplicitOverride").noImplicitOverride()

  override fun hasCustomOption(key: Key<*>): Boolean = simpleConfigs.any { it.hasCustomOption(key) }

  /**
   * Custom options follow the same first-wins rule as compiler options, falling back to the own
   * config's value.
   */
  override fun <T> getCustomOption(key: Key<T>): T = (simpleConfigs.firstOrNull { it.hasCustomOption(key) } ?: ownConfig).getCustomOption(key)

  override fun preserveSymlinks(): Boolean = byOption("preserveSymlinks").preserveSymlinks()

  override fun getBaseUrl(): VirtualFile? = byOption("baseUrl").baseUrl

  override fun getPathMappings(): JSModulePathMappings<JSModulePathSubstitution> = byOption("paths").pathMappings

  /**
   * baseUrl is searched across the whole chain before paths: a parent that sets baseUrl wins over
   * an own config that sets only paths.
   */
  override fun getMappingRoot(): VirtualFile = byOption("baseUrl", "paths").mappingRoot
}
