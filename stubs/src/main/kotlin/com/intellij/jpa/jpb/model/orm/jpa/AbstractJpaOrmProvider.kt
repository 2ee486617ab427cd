// Stand-in for the host JPA model plug-in: a provider for plain JPA.
package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

interface AbstractJpaOrmProvider : OrmProvider {
  override val framework: OrmFramework
    get() = JpaOrmFramework
}
