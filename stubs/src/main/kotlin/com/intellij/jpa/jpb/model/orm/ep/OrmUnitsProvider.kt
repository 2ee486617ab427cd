// Stand-in for the host JPA model plug-in: the extension point that lists the ORM units of a project.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

interface OrmUnitsProvider : OrmProvider {
  fun isFrameworkPresent(module: Module): Boolean

  fun getUnits(project: Project): List<OrmUnit>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmUnitsProvider> = ExtensionPointName.create("com.intellij.jpa.jpb.model.ormUnitsProvider")

    fun getAllForProject(project: Project): List<OrmUnitsProvider> = EP_NAME.extensionList

    /** The registered provider of [framework]; with none, a provider that knows no units. */
    fun getForFramework(framework: OrmFramework): OrmUnitsProvider =
      EP_NAME.extensionList.firstOrNull { it.framework == framework } ?: object : OrmUnitsProvider {
        override val framework = framework
        override fun isFrameworkPresent(module: Module) = false
        override fun getUnits(project: Project) = emptyList<OrmUnit>()
      }
  }
}
