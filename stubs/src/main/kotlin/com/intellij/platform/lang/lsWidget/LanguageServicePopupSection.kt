// Stand-in for the host platform: the section of the language-services widget's popup that an item is listed in.
package com.intellij.platform.lang.lsWidget

enum class LanguageServicePopupSection {
  ForCurrentFile,
  Other,
}
