/*
 * Builds type-guard quick fixes for a name used on a qualifier expression whose type is a union.
 * The name is either a property or one of two sentinel strings that switch the test to call
 * signatures or to properties and indexers. addTypeGuardFixes sorts the union members into those
 * that have the name, those that lack it, literal-typed properties usable as discriminants, and
 * in-operator candidates. It then calls addAllTypeGuardFixes once per guard, which picks surround
 * kinds from the expression's context. Each fix is built by JSFixFactory from a JSTypeGuardFixData
 * value, and no state is kept between calls.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.highlighting.TypeGuardSurroundKind;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionOwner;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless utility; every result goes into the collection the caller passes in.
 */
public final class TypeScriptTypeGuardFixHelper {

  /**
   * new String yields an instance distinct from any other equal string, so Strings.areSameInstance
   * matches only callers that pass this exact constant. A property that happens to have the same
   * text is never treated as the sentinel.
   */
  public static final String CALL_PROP = new String("_$_$WS_TG_call$_$_");
  public static final String INDEXER_PROP = new String("_$_$WS_TG_idx$_$_");

  /**
   * Returns false and adds nothing unless at least one union member qualifies as a candidate, so a
   * non-union qualifier always yields false. Otherwise it adds fixes in a fixed order
   * (discriminant literals, one negated literal, candidate types, then the lacking types) and
   * returns true.
   */
  public static boolean addTypeGuardFixes(@NotNull JSExpression qualifier,
                                          @NotNull Collection<? super @NotNull LocalQuickFix> fixes,
                                          @NotNull String name
  ) {
    // The expanded type must be a JSUnionType for any member classification to happen; any other
    // type leaves every collection empty.
    JSType qualifierType = TypeScriptTypeRelations.expandAndOptimizeExpressionTypeRecursive(qualifier);

    List<JSType> candidateTypes = new ArrayList<>();
    Map<String, JSType> candidateLiteralTypes = new HashMap<>();
    Map<String, JSType> candidateNegativeLiteralTypes = new HashMap<>();
    List<JSType> notHavingPropTypes = new ArrayList<>();
    HashSet<String> literalProps = new HashSet<>();
    HashSet<String> bannedPropsForLiterals = new HashSet<>();
    Map<JSType, String> inGuardCandidates = new HashMap<>();

    if (qualifierType instanceof JSUnionType) {
      List<JSType> types = ((JSUnionType)qualifierType).getTypes();
      // i counts the members already seen, so i > 0 marks every member after the first.
      int i = -1;
      for (JSType type : types) {
        i++;
        JSRecordType recordType = type.asRecordType();

        // Always false for the call sentinel, so such a member is never counted as having a
        // property of that name.
        boolean hasProperty = !Strings.areSameInstance(name, CALL_PROP) && recordType.hasProperty(name);
        for (JSRecordType.PropertySignature member : recordType.getProperties()) {
          String memberName = member.getMemberName();
          // The accessed property itself is never a discriminant; it is remembered per member type
          // as the name for an in-operator guard.
          if (!Strings.areSameInstance(name, CALL_PROP) && name.equals(memberName)) {
            inGuardCandidates.put(type, memberName);
            continue;
          }
          // Once banned, a property stays banned for all later members.
          if (bannedPropsForLiterals.contains(memberName)) continue;
          // A literal property is kept only if it was already seen as a literal on an earlier
          // member. Any property first met on the second or later member is banned, so
          // discriminants are effectively drawn from the first member's literal properties.
          if (i > 0 && !literalProps.contains(memberName)) {
            bannedPropsForLiterals.add(memberName);
            continue;
          }
          JSType memberType = member.getJSType();
          // Any non-literal type, even on one member, bans the property as a discriminant.
          if (JSTypeUtils.isLiteralType(memberType, true)) {
            literalProps.add(memberName);
            if (hasProperty) {
              // The maps are keyed by property name, so a later member overwrites an earlier one's
              // literal type for the same key. Each map ends up holding the last member's type in
              // that group.
              candidateLiteralTypes.put(memberName, memberType);
            }
            else {
              candidateNegativeLiteralTypes.put(memberName, memberType);
            }
          }
          else {
            bannedPropsForLiterals.add(memberName);
          }
        }

        // The call sentinel needs at least one call signature without new. The indexer sentinel
        // needs any property or indexer. Both checks use identity, so an equal but distinct string
        // falls through to the plain property test.
        if (Strings.areSameInstance(name, CALL_PROP) && ContainerUtil.exists(recordType.getCallSignatures(), s -> !s.hasNew())
            ||
            Strings.areSameInstance(name, INDEXER_PROP) && (recordType.hasProperties() || recordType.hasIndexers())
        ) {
          candidateTypes.add(type);
        }
        else if (hasProperty) {
          candidateTypes.add(type);
        }
        else {
          // Members lacking the name, for example null or undefined, become targets for negated
          // guards.
          notHavingPropTypes.add(type);
        }
      }
    }

    // Counts only union members that qualify; the literal guards added later increase the total
    // but not this figure.
    int properCandidatesCount = candidateTypes.size();

    if (properCandidatesCount == 0) {
      return false;
    }

    // A single lacking member counts as one more candidate, since guarding it out leaves the
    // others. For Foo | Bar | undefined with the name on Foo and Bar: proper count 2, plus 1,
    // gives 3.
    boolean hasOnlyOneNonMatch = notHavingPropTypes.size() == 1;
    int candidatesCount = properCandidatesCount + (hasOnlyOneNonMatch ? 1 : 0);

    // Both context checks are computed once and shared by every addAllTypeGuardFixes call below.
    boolean isInConditional = isInConditionInstruction(qualifier);
    boolean isStatementInsertionAllowed = isStatementInsertionAllowed(qualifier);

    // Iteration order over the hash set is unspecified, so the order of discriminant fixes is not
    // fixed.
    for (String key : literalProps) {
      if (bannedPropsForLiterals.contains(key)) continue;
      // Only literals taken from members that have the name give a positive discriminant guard;
      // the rest went to the negative map.
      if (candidateLiteralTypes.containsKey(key)) {
        JSType type = candidateLiteralTypes.get(key);
        addAllTypeGuardFixes(qualifier, fixes, type, key, null, false, false, isInConditional, isStatementInsertionAllowed, true);
        // A switch statement is only offered where a statement can be inserted and the literal is
        // a string literal or an enum literal.
        if (isStatementInsertionAllowed && isSwitchableType(type)) {
          fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                        new JSTypeGuardFixData(TypeGuardSurroundKind.SwitchStatement, key,
                                                                                               null,
                                                                                               false,
                                                                                               true)));
        }
        // Each added guard raises candidatesCount, which later limits whether extra surround kinds
        // are offered.
        candidatesCount++;
      }
    }

    // A negated discriminant is offered only when exactly one literal property came from members
    // lacking the name; with two or more keys none is added.
    if (candidateNegativeLiteralTypes.size() == 1) {
      String key = candidateNegativeLiteralTypes.keySet().iterator().next();
      if (!bannedPropsForLiterals.contains(key)) {
        JSType candidate = candidateNegativeLiteralTypes.get(key);
        addAllTypeGuardFixes(qualifier, fixes, candidate, key, null, true, false, isInConditional, isStatementInsertionAllowed, true);
        candidatesCount++;
      }
    }

    for (JSType candidateType : candidateTypes) {
      // Extras (ternary or &&/|| and nullish forms) are added only when at most two guards
      // compete. With Foo | undefined, candidatesCount is 2, so they are added.
      addAllTypeGuardFixes(qualifier, fixes, candidateType, null, inGuardCandidates.get(candidateType), false, candidatesCount <= 2,
                           isInConditional, isStatementInsertionAllowed, true);
    }

    if (!notHavingPropTypes.isEmpty()) {
      // ContainerUtil.all on a non-empty list is true only when every lacking member is null or
      // undefined. One negated guard on the first of them then covers both.
      if (ContainerUtil.all(notHavingPropTypes, t -> t instanceof JSNullType || t instanceof JSUndefinedType)) {
        // Nullable simplification is allowed only if no candidate is a string, number or bigint
        // primitive type.
        addAllTypeGuardFixes(qualifier, fixes, notHavingPropTypes.get(0), null, null, true, candidatesCount <= 2,
                             isInConditional, isStatementInsertionAllowed, canSimplifyNullCheck(candidateTypes));
      }
      else if (hasOnlyOneNonMatch) {
        // One lacking member that is not null or undefined is negated with simplification always
        // allowed. Two or more mixed lacking members get no negated guard.
        addAllTypeGuardFixes(qualifier, fixes, notHavingPropTypes.get(0), null, null, true, candidatesCount <= 2,
                             isInConditional, isStatementInsertionAllowed, true);
      }
    }

    return true;
  }

  /**
   * Returns true for an empty list. Nested unions are checked recursively, so string | (number |
   * Foo) returns false.
   */
  public static boolean canSimplifyNullCheck(List<? extends JSType> types) {
    for (JSType type : types) {
      if (type instanceof JSStringType || type instanceof JSNumberType || type instanceof JSBigIntType) return false;
      if (type instanceof JSUnionType && !canSimplifyNullCheck(((JSUnionType)type).getTypes())) return false;
    }
    return true;
  }

  /**
   * Accepts a string literal type directly. Otherwise it resolves a resolvable type and accepts it
   * only if it resolves to an enum literal; anything else, including null, returns false.
   */
  private static boolean isSwitchableType(@Nullable JSType type) {
    if (type instanceof JSStringLiteralTypeImpl) {
      return true;
    }
    if (type instanceof JSResolvableType) {
      JSResolvedTypeInfo typeInfo = ((JSResolvableType)type).resolveType();
      if (typeInfo.isEnumLiteral()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks at the expression itself or its nearest enclosing statement; if none is found,
   * instanceof makes the result false.
   */
  private static boolean isStatementInsertionAllowed(@NotNull JSExpression expression) {
    JSStatement statement = PsiTreeUtil.getNonStrictParentOfType(expression, JSStatement.class);
    return statement instanceof JSExpressionStatement || statement instanceof JSVarStatement;
  }

  /**
   * Returns true when the expression lies inside the condition of the nearest enclosing condition
   * owner. It also returns true when it lies inside the left operand of the nearest enclosing
   * binary expression, if that operator is && or ||. Both searches stop at a statement boundary.
   */
  private static boolean isInConditionInstruction(@NotNull JSExpression expression) {
    JSConditionOwner conditionalExpression =
      PsiTreeUtil.getContextOfType(expression, JSConditionOwner.class, true, JSStatement.class);
    if (conditionalExpression != null && PsiTreeUtil.isContextAncestor(conditionalExpression.getCondition(), expression, false)) return true;

    // Only the nearest binary expression is examined; an outer && is not reached if a different
    // operator sits in between.
    JSBinaryExpression binaryExpression = PsiTreeUtil.getContextOfType(expression, JSBinaryExpression.class, true, JSStatement.class);
    if (binaryExpression != null &&
        (binaryExpression.getOperationSign() == JSTokenTypes.ANDAND || binaryExpression.getOperationSign() == JSTokenTypes.OROR)) {
      if (PsiTreeUtil.isContextAncestor(binaryExpression.getLOperand(), expression, false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds up to five fixes for one guarded type. When no statement can be inserted, the extras path
   * runs whatever addExtras says, so an expression context still gets at least one inline form.
   */
  private static void addAllTypeGuardFixes(@NotNull JSExpression qualifier,
                                           @NotNull Collection<? super @NotNull LocalQuickFix> fixes,
                                           @NotNull JSType type,
                                           @Nullable String discriminatedPropertyName,
                                           @Nullable String propertyNameForInGuard,
                                           boolean isNegative,
                                           boolean addExtras,
                                           boolean isConditionalContext,
                                           boolean isStatementInsertionAllowed,
                                           boolean allowSimplifyForNullable) {
    // An if statement is offered first whenever a statement can be inserted.
    if (isStatementInsertionAllowed) {
      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.IfStatement,
                                                                                           discriminatedPropertyName,
                                                                                           propertyNameForInGuard,
                                                                                           isNegative,
                                                                                           allowSimplifyForNullable
                                                                    )));
    }

    // With statement insertion and no extras, the if-statement fix is the only one added.
    if (isStatementInsertionAllowed && !addExtras) {
      return;
    }
    // Outside a condition the guard becomes a ternary. Inside one it is offered both as an && and
    // as an || form, so the caller can fold it into the existing condition either way.
    if (!isConditionalContext) {
      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.Ternary,
                                                                                           discriminatedPropertyName,
                                                                                           propertyNameForInGuard,
                                                                                           isNegative,
                                                                                           allowSimplifyForNullable
                                                                    )));
    }
    else {
      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.And,
                                                                                           discriminatedPropertyName,
                                                                                           propertyNameForInGuard,
                                                                                           isNegative,
                                                                                           allowSimplifyForNullable
                                                                    )));

      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.Or,
                                                                                           discriminatedPropertyName,
                                                                                           propertyNameForInGuard,
                                                                                           isNegative,
                                                                                           allowSimplifyForNullable
                                                                    )));
    }
    // Optional chaining and nullish coalescing apply only to a plain reference and a positive,
    // non-discriminant guard whose nullable simplification is allowed. They are always built as
    // non-negated with simplification on.
    if (qualifier instanceof JSReferenceExpression && allowSimplifyForNullable &&
        discriminatedPropertyName == null && !isNegative) {
      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.OptionalChaining,
                                                                                           null,
                                                                                           propertyNameForInGuard,
                                                                                           false,
                                                                                           true
                                                                    )));
      fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(qualifier, type,
                                                                    new JSTypeGuardFixData(TypeGuardSurroundKind.NullishCoalescing,
                                                                                           null,
                                                                                           propertyNameForInGuard,
                                                                                           false,
                                                                                           true
                                                                    )));
    }
  }

  /**
   * Immutable description of one guard, which JSFixFactory receives together with the qualifier
   * and the guarded type.
   */
  public static class JSTypeGuardFixData {
    @NotNull private final TypeGuardSurroundKind mySurroundKind;
    @Nullable private final String myDiscriminatedPropertyName; // i.e. file.type == "file"
    @Nullable private final String myPropertyNameForInGuard;     // i.e. "write" in file
    /**
     * True when the guard must exclude the type instead of testing for it, as set for lacking
     * members and single negative literals.
     */
    private final boolean myIsNegative;
    /**
     * False only when canSimplifyNullCheck rejected the candidate types for a null or undefined
     * guard.
     */
    private final boolean myAllowSimplifyForNullable;

    public JSTypeGuardFixData(@NotNull TypeGuardSurroundKind surroundKind,
                              @Nullable String discriminatedPropertyName,
                              @Nullable String propertyNameForInGuard,
                              boolean isNegative, boolean allowSimplifyForNullable) {
      mySurroundKind = surroundKind;
      myDiscriminatedPropertyName = discriminatedPropertyName;
      myPropertyNameForInGuard = propertyNameForInGuard;
      myIsNegative = isNegative;
      myAllowSimplifyForNullable = allowSimplifyForNullable;
    }

    public @NotNull TypeGuardSurroundKind getSurroundKind() {
      return mySurroundKind;
    }

    public @Nullable String getDiscriminatedPropertyName() {
      return myDiscriminatedPropertyName;
    }

    public boolean isNegative() {
      return myIsNegative;
    }

    public boolean isAllowSimplifyForNullable() {
      return myAllowSimplifyForNullable;
    }

    public @Nullable String getPropertyNameForInGuard() {
      return myPropertyNameForInGuard;
    }
  }
}
