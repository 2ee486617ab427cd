// Stand-in for the host JPA model plug-in: its message bundle, whose texts are not here; a text is
// read from its key, with the parameters after it.
package com.intellij.jpa.jpb.model.core.msg

object JpaModelBundle {
  fun message(key: String, vararg params: Any): String =
    (listOf(key.replace('.', ' ').replaceFirstChar { it.uppercase() }) + params.map { it.toString() }).joinToString(" ")
}
