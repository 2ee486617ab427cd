// Stand-in for the host database plug-in: the data sources of a project as program elements.
package com.intellij.database.psi

import com.intellij.database.dataSource.LocalDataSourceManager
import com.intellij.database.model.DasDataSource
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class DbPsiFacade(private val project: Project) {
  val dataSources: List<DbDataSource>
    get() = LocalDataSourceManager.getInstance(project).dataSources.map { DataSourceElement(it) }

  private class DataSourceElement(override val delegate: DasDataSource) : DbDataSource, DasDataSource by delegate

  companion object {
    fun getInstance(project: Project): DbPsiFacade = project.getService(DbPsiFacade::class.java)
  }
}
