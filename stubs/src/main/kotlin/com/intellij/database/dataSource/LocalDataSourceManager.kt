// Stand-in for the host database plug-in: the data sources configured in a project, read from the
// project's .idea/dataSources.xml (name, uuid and JDBC URL of each). There is no live database here,
// so a data source read from there has an empty model until one is added to it.
package com.intellij.database.dataSource

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

@Service(Service.Level.PROJECT)
class LocalDataSourceManager(project: Project) {
  val dataSources = ArrayList<AbstractDataSource>()

  init {
    val config = File(project.basePath ?: "", ".idea/dataSources.xml")
    if (config.isFile) {
      val elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config).getElementsByTagName("data-source")
      for (i in 0 until elements.length) {
        val element = elements.item(i) as Element
        val url = element.getElementsByTagName("jdbc-url").item(0)?.textContent?.trim()
        dataSources.add(AbstractDataSource(element.getAttribute("uuid"), element.getAttribute("name"), url))
      }
    }
  }

  fun addDataSource(dataSource: AbstractDataSource) {
    dataSources.add(dataSource)
  }

  companion object {
    fun getInstance(project: Project): LocalDataSourceManager = project.getService(LocalDataSourceManager::class.java)
  }
}
