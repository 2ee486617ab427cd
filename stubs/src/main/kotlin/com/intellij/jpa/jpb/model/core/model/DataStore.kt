// Stand-in for the host JPA model plug-in: a place where entities are stored.
package com.intellij.jpa.jpb.model.core.model

interface DataStore {
  val id: String
  val name: String
}
