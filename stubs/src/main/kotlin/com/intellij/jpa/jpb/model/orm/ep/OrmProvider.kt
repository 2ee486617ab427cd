// Stand-in for the host JPA model plug-in: an extension that serves one ORM framework.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmFramework

interface OrmProvider {
  val framework: OrmFramework
}
