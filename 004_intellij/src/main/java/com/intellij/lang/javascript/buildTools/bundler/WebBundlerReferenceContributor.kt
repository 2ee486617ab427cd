/*
 * Suggests import paths that follow a bundler config's resolve aliases, falling back to a path
 * relative to the config's root context. Subclasses supply the config manager.
 * getAdditionalDescriptors resolves the config for the import place, turns aliases into
 * substitutors and builds descriptors from base directories using the config's extensions. Its
 * default weight is one below the base class's.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.openapi.project.guessProjectDir
import com.intellij.util.containers.ContainerUtil

abstract class WebBundlerReferenceContributor<T : WebBundlerConfigManager> : WebBundlerReferenceContributorBase<T>() {
  override fun getDefaultWeight(): Int =
    super.getDefaultWeight() - 1

  override fun getAdditionalDescriptors(
    configuration: JSImportPathConfiguration,
    baseDescriptor: JSImportDescriptor,
  ): List<JSImportDescriptor> {
    val project = configuration.project
    val config = getConfigManager(project).resolveConfig(configuration.place)
    if (config.isEmpty)
      return emptyList()

    // Files judged to be library files get no bundler-specific paths.
    if (JSLibraryUtil.isProbableLibraryFile(configuration.fileToImport))
      return emptyList()

    val aliases = config.getResolve().alias
    val place = configuration.place
    val referenceOverride = configuration.pathSettings
    val extensions = config.extensions()
    if (aliases.isNotEmpty()) {
      val baseUrlsToMappings = convertToSubstitutors(aliases)
      val rootContexts = getRootContexts(project, config, place)
      val ownConfiguration = WebBundlerOverrideExtensionsConfiguration(configuration, extensions)
      val builder = JSImportPathBuilder.createBuilder(ownConfiguration)
      // Without root contexts the guessed project directory is the only base; if that is null as
      // well, nothing is offered.
      val baseUrls = rootContexts.ifEmpty {
        ContainerUtil.createMaybeSingletonList(project.guessProjectDir())
      }
      if (baseUrls.isEmpty())
        return emptyList()
      val descriptors = builder.getMappingsForBaseUrl(baseUrls, baseUrlsToMappings)
      // When the aliases yield no descriptors, control falls through to the root-context path
      // below.
      if (descriptors.isNotEmpty()) {
        return descriptors
      }
    }
    // A config with no extensions gets the default implicit extensions instead.
    return getPathUsingRootContext(config,
                                   place,
                                   referenceOverride,
                                   baseDescriptor,
                                   if (extensions.isEmpty()) JSFileReferencesUtil.IMPLICIT_EXTENSIONS
                                   else extensions.toTypedArray())
  }
}
