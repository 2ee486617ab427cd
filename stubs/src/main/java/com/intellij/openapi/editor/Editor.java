// Stand-in for the host platform: a text editor, carrying user data.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
}
