// Stand-in for the host JPA model plug-in: the language generated code is written in.
package com.intellij.jpa.jpb.model.model

import com.intellij.lang.Language

enum class SourceLanguage(languageId: String) {
  JAVA("JAVA"),
  KOTLIN("kotlin");

  private val language: Language = object : Language(languageId) {}

  fun getLanguage(): Language = language

  companion object {
    fun from(language: Language?): SourceLanguage = entries.firstOrNull { it.language.id == language?.id } ?: JAVA
  }
}
