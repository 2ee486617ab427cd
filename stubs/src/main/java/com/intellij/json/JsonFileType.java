// Stand-in for the host's JSON support: the JSON file type. The JSON plug-in is not here, so nothing registers it.
package com.intellij.json;

import com.intellij.openapi.fileTypes.FileType;

public final class JsonFileType implements FileType {
  public static final JsonFileType INSTANCE = new JsonFileType();

  private JsonFileType() {
  }

  @Override
  public String getName() {
    return "JSON";
  }
}
