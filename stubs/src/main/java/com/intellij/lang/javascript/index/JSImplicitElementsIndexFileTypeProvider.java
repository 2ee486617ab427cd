// Stand-in for the JavaScript language core: the file types, besides JavaScript's own, whose implicit
// elements are indexed, from the registered `JavaScript.implicitElementsIndexFileTypeProvider`s.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.NotNullLazyValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public interface JSImplicitElementsIndexFileTypeProvider {
  ExtensionPointName<JSImplicitElementsIndexFileTypeProvider> EP_NAME =
    ExtensionPointName.create("JavaScript.implicitElementsIndexFileTypeProvider");

  NotNullLazyValue<Set<FileType>> FILE_TYPES = NotNullLazyValue.createValue(
    () -> EP_NAME.getExtensionList().stream().flatMap(p -> Arrays.stream(p.getFileTypes())).collect(Collectors.toSet()));

  FileType[] getFileTypes();
}
