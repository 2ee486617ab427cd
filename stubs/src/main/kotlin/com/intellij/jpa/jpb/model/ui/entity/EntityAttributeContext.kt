// Stand-in for the host JPA model plug-in: what an attribute editor works in.
package com.intellij.jpa.jpb.model.ui.entity

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project

class EntityAttributeContext(val project: Project, val ormFramework: OrmFramework)
