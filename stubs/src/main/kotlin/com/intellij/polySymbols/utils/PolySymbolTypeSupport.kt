// Stand-in for the poly-symbols framework: what a set of symbols' types are written in; the framework asks it about
// the types of its symbols.
package com.intellij.polySymbols.utils

interface PolySymbolTypeSupport
