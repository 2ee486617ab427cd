// Stand-in for the host JPA model plug-in: the kinds of database, known by their JDBC URL.
package com.intellij.jpa.jpb.model.core.model.dbtype

enum class DbType(private val urlPrefix: String) {
  POSTGRES("jdbc:postgresql:"),
  MYSQL("jdbc:mysql:"),
  MARIADB("jdbc:mariadb:"),
  ORACLE("jdbc:oracle:"),
  MSSQL("jdbc:sqlserver:"),
  H2("jdbc:h2:"),
  HSQLDB("jdbc:hsqldb:"),
  UNKNOWN("");

  companion object {
    fun fromJdbcUrl(url: String?): DbType =
      entries.firstOrNull { it != UNKNOWN && url?.startsWith(it.urlPrefix, ignoreCase = true) == true } ?: UNKNOWN
  }
}
