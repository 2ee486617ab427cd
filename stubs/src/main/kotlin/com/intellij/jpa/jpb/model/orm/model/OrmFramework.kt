// Stand-in for the host JPA model plug-in: an ORM framework, its names and what its mappings can do.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

interface OrmFramework {
  enum class CompositeIdType { FLAT, EMBEDDED }

  /** How the framework names its entities and tables in the UI. */
  class Naming(val entities: String, val tables: String)

  class MappingFeatures(
    val smartBasicTypeReference: Boolean,
    val compositeId: List<CompositeIdType>,
    val views: Boolean,
  )

  val naming: Naming
  val mappingFeatures: MappingFeatures
  val supportedDbTypes: Collection<DbType>
}
