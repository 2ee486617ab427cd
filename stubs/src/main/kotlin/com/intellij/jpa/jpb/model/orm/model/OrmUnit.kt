// Stand-in for the host JPA model plug-in: a persistence unit and the entities it holds.
package com.intellij.jpa.jpb.model.orm.model

interface OrmUnit {
  val name: String
  val entities: List<OrmEntity>
  val defaultDataSourceId: String?
}
