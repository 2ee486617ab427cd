// Stand-in for the host JPA model plug-in: helpers that find ORM providers, entities and data stores.
package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

object OrmUtil {
  /** The provider of the framework of the entity in the event, else the first registered one. */
  fun <T : OrmProvider> getOrmProviderByEvent(epName: ExtensionPointName<T>, event: AnActionEvent): T? {
    val providers = epName.extensionList
    val framework = event.getData(StructureKeys.ORM_ENTITY)?.ormFramework ?: return providers.firstOrNull()
    return providers.firstOrNull { it.framework == framework }
  }

  /** The data store of the unit that holds [ormEntity]. */
  fun getAssociatedDataStore(ormEntity: OrmEntity): DataStore? {
    val project = ormEntity.classPsiPointer?.element?.project ?: return null
    val dataSourceId = OrmSearcher.getAllForProject(project).filter { it.framework == ormEntity.ormFramework }
      .firstNotNullOfOrNull { it.findOrmUnitForEntity(ormEntity) }?.defaultDataSourceId ?: return null
    return DataSourceLoader.getInstance(project).getReverseEngineeringDataStores().firstOrNull { it.id == dataSourceId }
  }

  fun getOrmEntityForPsiClass(framework: OrmFramework, psiClass: PsiClass): OrmEntity? =
    OrmSearcher.getAllForProject(psiClass.project).filter { it.framework == framework }.firstNotNullOfOrNull { it.findEntityForClass(psiClass) }

  /** A plain class that no framework maps, seen as an entity without attributes. */
  class OrmPojoEntity(private val psiClass: PsiClass) : OrmEntity {
    override fun getOrmFramework(): OrmFramework = JpaOrmFramework

    override fun getClassPsiPointer(): SmartPsiElementPointer<PsiClass> = SmartPsiElementPointer { psiClass }

    override fun getAttributes(): List<OrmAttribute> = emptyList()
  }
}
