// Stand-in for the host database plug-in: an object of a database model: a catalog, a schema, a table...
package com.intellij.database.model

interface DasObject {
  val name: String
  val kind: ObjectKind
  val dasParent: DasObject?
}
