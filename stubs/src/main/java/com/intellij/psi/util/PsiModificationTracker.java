// Stand-in for the host platform: counts the changes of the program structure, in all or in one language.
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiModificationTracker extends SimpleModificationTracker {
  /** A cached value's dependency on any change of the program structure; it is a key, no tracker, so it never moves here. */
  public static final com.intellij.openapi.util.Key<?> MODIFICATION_COUNT = com.intellij.openapi.util.Key.create("MODIFICATION_COUNT");

  /** A dependency that never changes. */
  public static final ModificationTracker NEVER_CHANGED = ModificationTracker.NEVER_CHANGED;

  private final Map<Language, SimpleModificationTracker> myByLanguage = new ConcurrentHashMap<>();

  public ModificationTracker forLanguage(Language language) {
    return myByLanguage.computeIfAbsent(language, l -> new SimpleModificationTracker());
  }


  public static PsiModificationTracker getInstance(com.intellij.openapi.project.Project project) {
    return com.intellij.psi.PsiManager.getInstance(project).getModificationTracker();
  }
}
