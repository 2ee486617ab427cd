package com.intellij.lang.javascript.library.typings

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * Extension point for contributing additional typings packages for a project via [getTypeDefinitions],
 * registered in [EP_NAME].
 */
interface TypeScriptExternalDefinitionsContributor {

  /**
   * Fetch additional typings used for the project.
   *
   * @return a set with typing packages or null if no contribution
   */
  suspend fun getTypeDefinitions(project: Project): Set<TypeScriptPackageName>?

  companion object {

    @JvmStatic
    val EP_NAME = ExtensionPointName.create<TypeScriptExternalDefinitionsContributor>("com.intellij.javascript.library.externalDefinitionsContributor")

  }

}
