// Stand-in for the host JPA model plug-in: the data stores of a project. Each data source of the
// database tool is one store that entities can be read from.
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.database.psi.DbPsiFacade
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class DataSourceLoader(private val project: Project) {
  fun getReverseEngineeringDataStores(): List<AbstractRdbmsStore> =
    DbPsiFacade.getInstance(project).dataSources.map {
      IdeaDataStore(it.uniqueId, it.name, DbProperties(DbType.fromJdbcUrl(it.url)), it.uniqueId)
    }

  companion object {
    fun getInstance(project: Project): DataSourceLoader = project.getService(DataSourceLoader::class.java)
  }
}
