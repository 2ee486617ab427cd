package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Classes and interfaces that code declares implicitly, by name; an interface's key carries a
 * marker, so a lookup can ask for one kind only.
 */
public final class JSClassIndex extends StringStubIndexExtension<JSQualifiedNamedElement> {
  public static final StubIndexKey<String, JSQualifiedNamedElement> KEY = StubIndexKey.createIndexKey("js.class.index");

  private static final String INTERFACE_MARKER = "#interface";

  @Override
  public @NotNull StubIndexKey<String, JSQualifiedNamedElement> getKey() {
    return KEY;
  }

  /** Hands [processor] the classes and interfaces named [name] in [scope]; false when it stopped. */
  public static boolean processElements(@NotNull String name, @NotNull Project project, @NotNull GlobalSearchScope scope,
                                        @NotNull Processor<? super JSQualifiedNamedElement> processor) {
    // Looks up the plain name, then the interface key; the second runs only if the processor
    // didn't stop on the first.
    return StubIndex.getInstance().processElements(KEY, name, project, scope, JSQualifiedNamedElement.class, processor) &&
           StubIndex.getInstance().processElements(KEY, getNameToIndex(name, true), project, scope, JSQualifiedNamedElement.class, processor);
  }

  public static @NotNull String getNameToIndex(@NotNull String name, boolean isInterface) {
    // Example: the interface "Foo" is keyed "Foo#interface", the class "Foo" just "Foo".
    return isInterface ? name + INTERFACE_MARKER : name;
  }
}
