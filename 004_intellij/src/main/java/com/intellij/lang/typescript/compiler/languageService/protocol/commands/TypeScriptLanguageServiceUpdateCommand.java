/*
 * Sends changed files with their timestamps, together with the in-memory documents of files not
 * yet saved, to the service as one command. No response is expected. Unlike the other commands, it
 * has no argument object; the two maps are exposed as public fields.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TypeScriptLanguageServiceUpdateCommand implements JSLanguageServiceCommand {

  @NotNull public final Map<VirtualFile, Document> myUnsavedFilesContent;
  @NotNull public final Map<VirtualFile, Long> myChangedFilesToTimeStamp;

  public TypeScriptLanguageServiceUpdateCommand(@NotNull Map<VirtualFile, Long> changedFilesToTimeStamp,
                                                @NotNull Map<VirtualFile, Document> unsavedFilesContent) {
    // Every unsaved file should also be among the changed files. A violation is reported through
    // Logger.error rather than thrown here, and construction continues. For example, changed {a}
    // with unsaved {a, b} reports an error because b is missing.
    if (!changedFilesToTimeStamp.keySet().containsAll(unsavedFilesContent.keySet())) {
      Logger.getInstance(TypeScriptLanguageServiceUpdateCommand.class).error(
        new IllegalArgumentException("changedFilesToTimestamp contains not all files:" +
                                     " changedFilesToTimeStamp=" + changedFilesToTimeStamp.keySet() +
                                     ", unsavedFilesContent=" + unsavedFilesContent.keySet()));
    }
    // Both maps are stored as given, not copied, so later changes the caller makes to them show
    // through these fields.
    myUnsavedFilesContent = unsavedFilesContent;
    myChangedFilesToTimeStamp = changedFilesToTimeStamp;
  }

  @Override
  public @NotNull String getCommand() {
    return "applyChangedToOpenFiles";
  }

  @Override
  public String toString() {
    return "TypeScriptLanguageServiceUpdateCommand{" +
           "myUnsavedFilesContent=" + myUnsavedFilesContent +
           ", myChangedFilesToTimeStamp=" + myChangedFilesToTimeStamp +
           '}';
  }

  @Override
  public boolean isResponseExpected() {
    return false;
  }
}
