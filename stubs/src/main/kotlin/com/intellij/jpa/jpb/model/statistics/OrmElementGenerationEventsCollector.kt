// Stand-in for the host JPA model plug-in: usage statistics of code generation, written to the log.
package com.intellij.jpa.jpb.model.statistics

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

object OrmElementGenerationEventsCollector {
  enum class EntryPoint { ACTION, INTENTION }

  private val LOG = Logger.getInstance(OrmElementGenerationEventsCollector::class.java)

  fun logReverseEngineering(project: Project, framework: OrmFramework, entryPoint: EntryPoint, entities: Int, attributes: Int) {
    LOG.info("reverse engineering in ${project.name} from $entryPoint: $entities entities, $attributes attributes (${framework.naming.entities})")
  }
}
