// Stand-in for the host Liquibase plug-in: a data source of the database tool as a data store.
package com.intellij.liquibase.database

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DbProperties

class IdeaDataStore(id: String, name: String, dbProperties: DbProperties, val dsUniqueId: String) : AbstractRdbmsStore(id, name, dbProperties)
