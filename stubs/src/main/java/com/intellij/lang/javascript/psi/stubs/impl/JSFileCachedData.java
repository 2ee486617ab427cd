// Stand-in for the JavaScript language core: what a file's stub keeps about the whole file.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JSFileCachedData {
  private JSModuleStatusOwner.ModuleStatus myModuleStatus = JSModuleStatusOwner.ModuleStatus.NONE;
  private JSFile.TestFileType myTestFileType = JSFile.TestFileType.NONE;
  private boolean myHasES6Syntax;
  private boolean myHasJSXSyntax;
  private boolean myMayHaveTests;
  private Map<String, String> myPragmaFlags = Map.of();

  public JSModuleStatusOwner.ModuleStatus getModuleStatus() {
    return myModuleStatus;
  }

  public void applyModuleStatus(JSModuleStatusOwner.ModuleStatus status) {
    myModuleStatus = status;
  }

  public JSFile.TestFileType getTestFileType() {
    return myTestFileType;
  }

  public void setTestFileType(JSFile.TestFileType type) {
    myTestFileType = type;
  }

  public void setHasES6Syntax() {
    myHasES6Syntax = true;
  }

  public void setHasJSXSyntax() {
    myHasJSXSyntax = true;
  }

  public boolean mayHaveTests() {
    return myMayHaveTests;
  }

  public void setMayHaveTests() {
    myMayHaveTests = true;
  }

  public Map<String, String> getPragmaFlags() {
    return myPragmaFlags;
  }

  public void setPragmaFlags(Map<String, String> flags) {
    myPragmaFlags = Map.copyOf(flags);
  }

  public void serialize(StubOutputStream dataStream) throws IOException {
    DataInputOutputUtil.writeINT(dataStream, myModuleStatus.ordinal());
    DataInputOutputUtil.writeINT(dataStream, myTestFileType.ordinal());
    dataStream.writeBoolean(myHasES6Syntax);
    dataStream.writeBoolean(myHasJSXSyntax);
    dataStream.writeBoolean(myMayHaveTests);
    DataInputOutputUtil.writeINT(dataStream, myPragmaFlags.size());
    for (Map.Entry<String, String> flag : myPragmaFlags.entrySet()) {
      dataStream.writeName(flag.getKey());
      dataStream.writeName(flag.getValue());
    }
  }

  public static JSFileCachedData deserialize(StubInputStream dataStream) throws IOException {
    JSFileCachedData data = new JSFileCachedData();
    data.myModuleStatus = JSModuleStatusOwner.ModuleStatus.values()[DataInputOutputUtil.readINT(dataStream)];
    data.myTestFileType = JSFile.TestFileType.values()[DataInputOutputUtil.readINT(dataStream)];
    data.myHasES6Syntax = dataStream.readBoolean();
    data.myHasJSXSyntax = dataStream.readBoolean();
    data.myMayHaveTests = dataStream.readBoolean();
    int flags = DataInputOutputUtil.readINT(dataStream);
    Map<String, String> pragmaFlags = new LinkedHashMap<>();
    for (int i = 0; i < flags; i++) pragmaFlags.put(dataStream.readNameString(), dataStream.readNameString());
    data.myPragmaFlags = pragmaFlags;
    return data;
  }

  public static void serializeStringSet(Set<String> strings, StubOutputStream dataStream) throws IOException {
    DataInputOutputUtil.writeINT(dataStream, strings.size());
    for (String s : strings) dataStream.writeName(s);
  }

  public static Set<String> deserializeStringSet(StubInputStream dataStream) throws IOException {
    int size = DataInputOutputUtil.readINT(dataStream);
    Set<String> strings = new LinkedHashSet<>();
    for (int i = 0; i < size; i++) strings.add(dataStream.readNameString());
    return strings;
  }
}
