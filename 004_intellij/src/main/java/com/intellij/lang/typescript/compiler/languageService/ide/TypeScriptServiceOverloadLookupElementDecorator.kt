package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementDecorator

/**
 * An item that stands for all the items of one lookup string: the overloads of one name.
 */
class TypeScriptServiceOverloadLookupElementDecorator(delegate: LookupElement) : LookupElementDecorator<LookupElement>(delegate)
