// Stand-in for the JavaScript language core: the visitor that collects a file's implicit elements for
// the framework indexing handlers. No handler here adds implicit elements, so it collects none.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public class JSCustomIndexer extends PsiElementVisitor {
  protected final PsiFile myFile;
  protected final JSIndexContentBuilder myIndexBuilder;

  public JSCustomIndexer(PsiFile file, JSIndexContentBuilder indexBuilder) {
    myFile = file;
    myIndexBuilder = indexBuilder;
  }

  public void processJsFile(JSFile file) {
  }
}
