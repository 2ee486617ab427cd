// Stand-in for the host JPA model plug-in: how logical names become physical column names: camel case
// splits into lower-case words joined by underscores.
package com.intellij.jpa.jpb.model.liquibase.ns

import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class PhysicalNamingStrategy {
  fun toPhysicalColumnName(logicalName: String): String =
    logicalName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

  fun compareLogicalWithPhysicalColumnNames(logicalName: String?, physicalName: String): Boolean =
    logicalName != null && DbIdentifierHelper.compareIdentifier(toPhysicalColumnName(DbIdentifierHelper.trimEscapeQuotes(logicalName, false)),
                                                                DbIdentifierHelper.trimEscapeQuotes(physicalName, false))

  companion object {
    fun getInstance(project: Project): PhysicalNamingStrategy = project.getService(PhysicalNamingStrategy::class.java)
  }
}
