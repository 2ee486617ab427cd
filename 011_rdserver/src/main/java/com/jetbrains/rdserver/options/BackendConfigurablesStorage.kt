package com.jetbrains.rdserver.options

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.ConfigurableInfo

/**
 * The settings pages that a client's settings dialog lists: the application's, and the project's when there is one,
 * as the descriptors register them or their providers (each by its id, else its class), in one group.
 */
class BackendConfigurablesStorage(project: Project?) {
  /**
   * Built once at construction; pages registered later need a new storage.
   */
  private val configurables: Map<String, Configurable> = buildMap {
    // With no project, only the application's pages are listed.
    val points = listOfNotNull(APPLICATION_CONFIGURABLES, PROJECT_CONFIGURABLES.takeIf { project != null })
    // Application pages come before project pages, and the map keeps that order for the infos
    // below.
    for ((id, instance) in points.flatMap { it.extensionList }) {
      // An instance that is neither a configurable nor a provider able to create one is skipped.
      val configurable = instance as? Configurable
                         ?: (instance as? ConfigurableProvider)?.takeIf { it.canCreateConfigurable() }?.createConfigurable()
                         ?: continue
      // A repeated id replaces the earlier page, so a project page with the same id as an
      // application page wins.
      put(id ?: idOf(configurable), configurable)
    }
  }

  /**
   * Every page is placed in the one group.
   */
  val configurablesInfos: List<ConfigurableInfo> = configurables.map { (id, configurable) -> ConfigurableInfo(id, configurable.displayName, GROUP_ID) }

  /**
   * The group's id doubles as its display name.
   */
  val groupInfos: List<ConfigurableGroupInfo> = listOf(ConfigurableGroupInfo(GROUP_ID, GROUP_ID))

  /**
   * A new array on each call.
   */
  val allConfigurables: Array<Configurable> get() = configurables.values.toTypedArray()

  fun getConfigurable(id: String): Configurable? = configurables[id]

  companion object {
    private const val GROUP_ID = "Settings"

    private fun configurablesOf(name: String): ExtensionPointName<Pair<String?, Any?>> =
      ExtensionPointName.create(name) { attributes, instance -> attributes["id"] to instance }

    private val APPLICATION_CONFIGURABLES = configurablesOf("com.intellij.applicationConfigurable")
    private val PROJECT_CONFIGURABLES = configurablesOf("com.intellij.projectConfigurable")

    /** The id of a page that its descriptor names none for: its class. */
    fun idOf(configurable: Configurable): String = configurable.javaClass.name
  }
}
