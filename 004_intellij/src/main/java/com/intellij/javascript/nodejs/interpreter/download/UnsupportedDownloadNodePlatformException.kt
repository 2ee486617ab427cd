package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.util.text.SemVer

// TODO: replace with i18n message
@Suppress("DialogTitleCapitalization")
class UnsupportedDownloadNodePlatformException(val userMessage: String, requestedVersion: SemVer)
  : RuntimeException("$userMessage. Requested version: $requestedVersion")
