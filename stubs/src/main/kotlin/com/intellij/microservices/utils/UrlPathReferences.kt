// Stand-in for the microservices plug-in: finds the URL path reference of an element.
package com.intellij.microservices.utils

import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.psi.PsiElement

fun getLastUrlPathReference(element: PsiElement): UrlPathReference? = element.references.filterIsInstance<UrlPathReference>().lastOrNull()
