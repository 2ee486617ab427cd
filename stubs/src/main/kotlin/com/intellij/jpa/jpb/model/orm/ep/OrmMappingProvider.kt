// Stand-in for the host JPA model plug-in: the extension point that reads how entities are mapped.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.model.OrmAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.extensions.ExtensionPointName

interface OrmMappingProvider : OrmProvider {
  fun getTableName(ormEntity: OrmEntity): String?

  fun getEntityModel(ormEntity: OrmEntity): EntityModel?

  fun findOrmAttributeForColumn(ormEntity: OrmEntity, column: String): List<OrmAttribute>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmMappingProvider> = ExtensionPointName.create("com.intellij.jpa.jpb.model.ormMappingProvider")

    fun findForFramework(framework: OrmFramework): OrmMappingProvider? = EP_NAME.extensionList.firstOrNull { it.framework == framework }

    fun getForFramework(framework: OrmFramework): OrmMappingProvider =
      findForFramework(framework) ?: throw IllegalStateException("no mapping provider for $framework")
  }
}
