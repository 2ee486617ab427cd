// Stand-in for the host JPA model plug-in: plain JPA as an ORM framework.
package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

object JpaOrmFramework : OrmFramework {
  override val naming = OrmFramework.Naming("JPA Entities", "Tables")
  override val mappingFeatures = OrmFramework.MappingFeatures(
    smartBasicTypeReference = false,
    compositeId = listOf(OrmFramework.CompositeIdType.EMBEDDED, OrmFramework.CompositeIdType.FLAT),
    views = true,
  )
  override val supportedDbTypes: Collection<DbType> = DbType.entries
}
