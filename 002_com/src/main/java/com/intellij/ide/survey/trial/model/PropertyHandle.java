/*
 * Wraps one value of type T, set at construction and read through getValue.
 */
package com.intellij.ide.survey.trial.model;

class PropertyHandle<T> {
  final T value;

  PropertyHandle(T value) {
    this.value = value;
  }

  T getValue() {
    return value;
  }
}
