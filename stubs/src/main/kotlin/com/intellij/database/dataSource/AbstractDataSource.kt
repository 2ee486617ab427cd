// Stand-in for the host database plug-in: a data source that the user configured.
package com.intellij.database.dataSource

import com.intellij.database.model.DasDataSource
import com.intellij.database.model.DasObject

open class AbstractDataSource(override val uniqueId: String, override val name: String, override val url: String?) : DasDataSource {
  override val modelObjects = ArrayList<DasObject>()
}
