package com.intellij.lang.javascript.service

/**
 * The responses of one kind that a language service sent: how many, and their size in bytes together.
 */
class JSLanguageServiceResponseStatistics(var count: Int = 0, var totalSize: Long = 0)
