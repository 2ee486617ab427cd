// Stand-in for the host platform: a language, known by its id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> BY_ID = new ConcurrentHashMap<>();
  private final String myID;

  protected Language(String id) {
    myID = id;
    BY_ID.putIfAbsent(id, this);
  }

  /** A dialect of [baseLanguage]. */
  protected Language(Language baseLanguage, String id) {
    this(id);
    myBaseLanguage = baseLanguage;
  }

  private Language myBaseLanguage;

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  /** Whether this language is [another] or one of its dialects: based on it, or of a subclass of its class. */
  public boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.getBaseLanguage()) {
      // The subclass test goes beyond the platform, whose isKindOf follows only the chain of base
      // languages.
      if (l == another || another.getClass() != Language.class && another.getClass().isInstance(l)) return true;
    }
    return false;
  }

  public String getDisplayName() {
    return myID;
  }

  /** The language made with this id, or null when there is none. */
  public static Language findLanguageByID(String id) {
    return id == null ? null : BY_ID.get(id);
  }

  public String getID() {
    return myID;
  }

  /** The registered file type of this language, or null when none is registered. */
  public com.intellij.openapi.fileTypes.LanguageFileType getAssociatedFileType() {
    for (com.intellij.openapi.fileTypes.FileType type : com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getRegisteredFileTypes()) {
      if (type instanceof com.intellij.openapi.fileTypes.LanguageFileType languageType && languageType.getLanguage() == this) {
        return languageType;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }

  /** The one language of [languageClass]: its INSTANCE. */
  public static <T extends Language> T findInstance(Class<T> languageClass) {
    try {
      return languageClass.cast(languageClass.getField("INSTANCE").get(null));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("No instance of " + languageClass, e);
    }
  }
}
