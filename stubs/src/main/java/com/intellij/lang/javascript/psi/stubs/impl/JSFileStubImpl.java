// Stand-in for the JavaScript language core: the root stub of a JavaScript file.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.types.JSFileElementType;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubBase;

import java.util.Set;

public class JSFileStubImpl extends StubBase<JSFile> implements PsiFileStub<JSFile> {
  private final Language myLanguage;
  private final JSFileCachedData myCachedData;
  private final Set<String> myReferencedPaths;

  public JSFileStubImpl(Language language, JSFileCachedData cachedData, Set<String> referencedPaths) {
    super(null, null);
    myLanguage = language;
    myCachedData = cachedData;
    myReferencedPaths = referencedPaths;
  }

  /** The file element type of the stub's language. */
  public JSFileElementType getFileElementType() {
    return JSFileElementType.forLanguage(myLanguage);
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public JSFileCachedData getCachedData() {
    return myCachedData;
  }

  public Set<String> getReferencedPaths() {
    return myReferencedPaths;
  }
}
