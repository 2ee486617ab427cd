// Stand-in for the host database plug-in: the kinds of database objects.
package com.intellij.database.model

enum class ObjectKind { DATABASE, SCHEMA, TABLE, VIEW, COLUMN, SEQUENCE }
