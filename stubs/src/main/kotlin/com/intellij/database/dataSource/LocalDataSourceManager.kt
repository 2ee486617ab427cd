// Stand-in for the host database plug-in: the data sources configured in a project.
package com.intellij.database.dataSource

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class LocalDataSourceManager {
  val dataSources = ArrayList<AbstractDataSource>()

  fun addDataSource(dataSource: AbstractDataSource) {
    dataSources.add(dataSource)
  }

  companion object {
    fun getInstance(project: Project): LocalDataSourceManager = project.getService(LocalDataSourceManager::class.java)
  }
}
