// Stand-in for the host JPA model plug-in: an attribute of an ORM entity.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn

interface OrmAttribute {
  val name: String

  fun isEmbedded(): Boolean

  fun getTypeFqn(): Fqn
}
