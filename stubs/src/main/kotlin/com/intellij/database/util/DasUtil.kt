// Stand-in for the host database plug-in: where a database object stands.
package com.intellij.database.util

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind

object DasUtil {
  /** The name of the schema that holds [dasObject]; empty when none does. */
  fun getSchema(dasObject: DasObject): String = ancestorName(dasObject, ObjectKind.SCHEMA)

  /** The name of the catalog (database) that holds [dasObject]; empty when none does. */
  fun getCatalog(dasObject: DasObject): String = ancestorName(dasObject, ObjectKind.DATABASE)

  private fun ancestorName(dasObject: DasObject, kind: ObjectKind): String =
    generateSequence(dasObject.dasParent) { it.dasParent }.firstOrNull { it.kind == kind }?.name.orEmpty()
}
