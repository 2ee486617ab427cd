// Stand-in for the host JPA model plug-in: a data store the user narrowed to one schema and catalog.
package com.intellij.jpa.jpb.model.model

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DbProperties

class CustomDataStore(
  id: String,
  name: String,
  dbProperties: DbProperties,
  val customSchemaName: String?,
  val ideaDbName: String?,
) : AbstractRdbmsStore(id, name, dbProperties)
