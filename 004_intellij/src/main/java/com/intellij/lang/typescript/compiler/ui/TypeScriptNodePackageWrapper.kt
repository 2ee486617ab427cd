/*
 * Maps between the package chosen in the settings page's typescript field and the stored compiler
 * settings. reset loads the field through fromSettings, which reads the version type and service
 * folder. isModified compares the field's choice with fromSettings, and apply writes the choice
 * back. apply picks the version type from the package's class. An empty field counts as the
 * bundled package throughout.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings.TypeScriptCompilerVersionType
import com.intellij.lang.typescript.lsp.TypeScriptGoEmbeddedService
import com.intellij.openapi.project.Project

/**
 * The typescript package field of the settings page, over the settings' version type and service folder: the
 * bundled typescript package, the embedded typescript-go, or a package of the project's.
 */
internal class TypeScriptNodePackageWrapper(project: Project, interpreterField: NodeJsInterpreterField,
                                            private val settings: TypeScriptCompilerSettings) {
  /** The typescript package shipped with the plug-ins. */
  class BundledTypeScriptNodePackage(path: String) : NodePackage(path) {
    /**
     * Lets apply clear the stored folder for this package.
     */
    override fun isBundled(): Boolean = true
  }

  /** The typescript-go that is downloaded for the IDE. */
  class EmbeddedTypeScriptGoNodePackage(path: String) : NodePackage(path)

  /**
   * Built once per wrapper from the settings' default folder; fromSettings returns this same
   * instance, and apply recognises it by its class.
   */
  private val bundled = BundledTypeScriptNodePackage(settings.defaultTypeScriptServiceDirectory)
  private val embeddedTsGo = EmbeddedTypeScriptGoNodePackage(TypeScriptGoEmbeddedService.get().getEmbeddedTSGoTargetPath().toString())

  val field: NodePackageField = NodePackageField(interpreterField, NodePackageDescriptor("typescript"), null)

  /**
   * Resolves the stored settings to one package: the fixed instances for the two embedded types,
   * or the stored folder for the detected type.
   */
  private fun fromSettings(): NodePackage = when (settings.versionType) {
    TypeScriptCompilerVersionType.EMBEDDED_TS_GO -> embeddedTsGo
    TypeScriptCompilerVersionType.EMBEDDED -> bundled
    /**
     * A null or blank stored folder falls back to the bundled package; for example, "" gives
     * bundled, while "/p/node_modules/typescript" gives a plain NodePackage of that path.
     */
    TypeScriptCompilerVersionType.EMBEDDED_OR_DETECTED -> settings.state.typeScriptServiceDirectory?.ifBlank { null }?.let(::NodePackage) ?: bundled
  }

  /**
   * An empty field is taken as bundled, so with version type EMBEDDED an empty field is not a
   * modification.
   */
  val isModified: Boolean get() = (this.field.selected ?: bundled) != fromSettings()

  fun reset() {
    field.selected = fromSettings()
  }

  fun apply() {
    // The class of the chosen package decides the version type; any package that is neither
    // bundled nor embedded counts as detected.
    val selected = field.selected ?: bundled
    settings.versionType = when (selected) {
      is EmbeddedTypeScriptGoNodePackage -> TypeScriptCompilerVersionType.EMBEDDED_TS_GO
      is BundledTypeScriptNodePackage -> TypeScriptCompilerVersionType.EMBEDDED
      else -> TypeScriptCompilerVersionType.EMBEDDED_OR_DETECTED
    }
    // Only a project package keeps its path; the bundled and embedded choices store null, since
    // the version type alone locates them.
    settings.state.typeScriptServiceDirectory = if (selected.isBundled || selected is EmbeddedTypeScriptGoNodePackage) null
                                                else selected.systemIndependentPath
  }
}
