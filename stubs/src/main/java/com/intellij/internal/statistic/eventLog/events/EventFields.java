// Stand-in for the host platform: the kinds of values that usage-statistics events carry.
package com.intellij.internal.statistic.eventLog.events;

public final class EventFields {
  private EventFields() {
  }

  public static EventField<Class<?>> Class(String name) {
    return new EventField<>(name);
  }

  public static EventField<Integer> Int(String name) {
    return new EventField<>(name);
  }

  /** The version text of a package or tool. */
  public static final StringEventField Version = new StringEventField("version");

  /** A version given as its numbers. */
  public static final PrimitiveEventField<com.intellij.openapi.util.Version> VersionByObject = new PrimitiveEventField<>("version");

  /** One of the constants of an enum. */
  public static <T extends java.lang.Enum<T>> EnumEventField<T> Enum(String name) {
    return new EnumEventField<>(name);
  }

  /** One of the constants of [enumClass]; the constant is kept as it is. */
  public static <T extends java.lang.Enum<T>> PrimitiveEventField<T> Enum(String name, Class<T> enumClass) {
    return new PrimitiveEventField<>(name);
  }

  /** A whole number in [range]; the value is kept as it is. */
  public static PrimitiveEventField<Integer> LimitedInt(String name, kotlin.ranges.IntRange range) {
    return new PrimitiveEventField<>(name);
  }

  /** One of the constants of an enum; the constant is kept as it is, [transform] goes unused. */
  public static <T extends java.lang.Enum<T>> PrimitiveEventField<T> Enum(String name, Class<T> enumClass,
                                                                         kotlin.jvm.functions.Function1<? super T, String> transform) {
    return new PrimitiveEventField<>(name);
  }

  public static BooleanEventField Boolean(String name) {
    return new BooleanEventField(name);
  }

  /** A text of one of [allowedValues]. */
  public static StringEventField String(String name, java.util.List<String> allowedValues) {
    return new StringEventField(name);
  }

  /** A text that the custom rule [ruleClass] checks before it is sent. */
  public static StringEventField StringValidatedByCustomRule(String name,
                                                            Class<? extends com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomValidationRule> ruleClass) {
    return new StringEventField(name);
  }
}
