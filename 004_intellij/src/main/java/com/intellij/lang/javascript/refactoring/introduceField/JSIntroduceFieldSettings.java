package com.intellij.lang.javascript.refactoring.introduceField;

import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;

import java.util.Collection;

/**
 * What Introduce Field was asked to make: besides the name and type, where the field gets its value,
 * and whether it is readonly.
 */
public interface JSIntroduceFieldSettings extends BaseIntroduceSettings {
  /** Where the introduced field is given the expression's value. */
  enum InitializationPlace {
    CurrentMethod, FieldDeclaration, Constructor
  }

  /**
   * The place chosen for giving the field its value.
   */
  InitializationPlace getInitializationPlace();

  /** The places that the class allows. */
  Collection<InitializationPlace> getAllPlaces();

  /**
   * Whether the introduced field is declared readonly.
   */
  boolean isMakeReadonly();
}
