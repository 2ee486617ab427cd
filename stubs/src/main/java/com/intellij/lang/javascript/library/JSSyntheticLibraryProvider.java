// Stand-in for the JavaScript language core: a provider of synthetic libraries that hold JavaScript files.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.roots.AdditionalLibraryRootsProvider;

public abstract class JSSyntheticLibraryProvider extends AdditionalLibraryRootsProvider {
}
