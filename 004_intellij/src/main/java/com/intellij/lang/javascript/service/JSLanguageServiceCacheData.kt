/*
 * Deprecated marker interface for disposable cache data; it adds no members.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.Disposable

@Deprecated("Not supported anymore.")
interface JSLanguageServiceCacheData : Disposable
