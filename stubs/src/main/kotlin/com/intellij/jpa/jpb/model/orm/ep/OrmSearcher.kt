// Stand-in for the host JPA model plug-in: the extension point that finds entities and their units.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface OrmSearcher : OrmProvider {
  fun findEntityForClass(psiClass: PsiClass): OrmEntity?

  fun findOrmUnitForEntity(ormEntity: OrmEntity): OrmUnit?

  fun findOrCreateEmbeddedEntity(psiClass: PsiClass): OrmEntity?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmSearcher> = ExtensionPointName.create("com.intellij.jpa.jpb.model.ormSearcher")

    fun getAllForProject(project: Project): List<OrmSearcher> = EP_NAME.extensionList

    fun getForFramework(framework: OrmFramework): OrmSearcher =
      EP_NAME.extensionList.firstOrNull { it.framework == framework } ?: throw IllegalStateException("no searcher for $framework")
  }
}
