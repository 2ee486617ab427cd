// Stand-in for the JavaScript language core: the include index of ES6 imports; each module text is one include.
package com.intellij.lang.ecmascript6.index;

import com.intellij.psi.impl.include.FileIncludeInfo;

import java.util.Collection;

public final class ES6FileIncludeProvider {
  private ES6FileIncludeProvider() {
  }

  /** The path that a module text is kept under: the text itself, as the includes above keep it. */
  public static String preProcessPath(String moduleText) {
    return moduleText;
  }

  public static FileIncludeInfo[] buildFileIncludeInfo(Collection<String> moduleTexts) {
    return moduleTexts.stream().map(FileIncludeInfo::new).toArray(FileIncludeInfo[]::new);
  }
}
