// Stand-in for the poly-symbols framework: a Web Types document, as read from its JSON.
package com.intellij.polySymbols.webTypes.json

class WebTypes(var name: String? = null)
