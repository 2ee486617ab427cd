// Stand-in for the host JPA model plug-in: a relational database as a data store.
package com.intellij.jpa.jpb.model.core.model

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

/** The connection properties of a store: which database it is. */
class DbProperties(val type: DbType)

abstract class AbstractRdbmsStore(
  override val id: String,
  override val name: String,
  val dbProperties: DbProperties,
) : DataStore {
  override fun toString(): String = name
}
