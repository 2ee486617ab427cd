/*
 * Holds the token set of export declarations that JSFileExportsImpl scans for 'export ... from'
 * clauses.
 */
@file:JvmName("JSFileExportsImplKt")

package com.intellij.lang.javascript.config

import com.intellij.lang.javascript.JSElementTypes
import com.intellij.psi.tree.TokenSet

internal val EXPORTS_TOKEN_SET: TokenSet = TokenSet.create(JSElementTypes.EXPORT_DECLARATION)
