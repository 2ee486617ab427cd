// Stand-in for the JSON plug-in: a JSON file and its top-level value.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

public interface JsonFile extends PsiFile {
  JsonValue getTopLevelValue();
}
