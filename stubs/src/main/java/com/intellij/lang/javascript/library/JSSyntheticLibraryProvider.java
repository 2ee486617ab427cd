// Stand-in for the JavaScript language core: a provider of synthetic libraries that hold JavaScript files.
package com.intellij.lang.javascript.library;

public interface JSSyntheticLibraryProvider {
}
