/*
 * Runs a forward data-flow pass over a JavaScript scope's control-flow instructions, tracking for
 * each local variable which values were written to it, which of those were read, and which were
 * replaced before any read. processControlFlow fetches the instructions and calls
 * processInstructions. That method drives the DFA engine with a join that merges branch states and
 * a transfer step that routes each instruction to a handler. Handlers resolve references to
 * variables and update the state through valueWritten and valueRead. Findings land in the maps and
 * sets the caller passes to the constructor: unread writes, overwritten values, reads with no
 * prior write, variables read at all, and names used by inner functions.
 */
package com.intellij.lang.javascript.inspection.dataflow;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.dataflow.DFAEngine;
import com.intellij.codeInsight.dataflow.DFALimitExceededException;
import com.intellij.codeInsight.dataflow.DfaInstance;
import com.intellij.codeInsight.dataflow.Semilattice;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionOwner;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElvisOwner;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.controlflow.JSControlFlowService;
import com.intellij.lang.javascript.psi.controlflow.instruction.JSConditionInstruction;
import com.intellij.lang.javascript.psi.controlflow.instruction.JSReadWriteInstruction;
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSFunctionBaseImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.ImplicitJSVariableImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSControlFlowProcessor {
  /**
   * Shared empty start state handed out by the engine and by a join with no predecessors; the
   * transfer step clones it before any handler can mutate it.
   */
  private static final DefinedValuesInfo INITIAL = new DefinedValuesInfo();

  /**
   * Per-instruction DFA state: a JSVariableInfo per variable holding its written, read and
   * overwritten values, plus the variables a preceding condition has already tested as truthy.
   */
  private static final class DefinedValuesInfo {
    final @NotNull Map<JSVariable, JSVariableInfo> myVariableInfo;
    /**
     * Null until processConditionalTrueInstruction records the first truthy-tested variable; kept
     * null rather than empty so equals and hashCode treat "never set" consistently.
     */
    @Nullable Set<JSVariable> conditionalVariables;

    @Contract(pure = true)
    private DefinedValuesInfo(@NotNull final Map<JSVariable, JSVariableInfo> variableInfo) {
      myVariableInfo = variableInfo;
    }

    DefinedValuesInfo() {
      this(new HashMap<>());
    }

    /**
     * Deep copy: each JSVariableInfo is cloned, so handlers that mutate entries in place cannot
     * alter the state of another branch.
     */
    DefinedValuesInfo cloneState() {
      final Map<JSVariable, JSVariableInfo> variableInfo = new HashMap<>(myVariableInfo.size() + 1);
      myVariableInfo.forEach((variable, varInfo) -> variableInfo.put(variable, varInfo.cloneState()));
      final DefinedValuesInfo newInfo = new DefinedValuesInfo(variableInfo);
      if (conditionalVariables != null) {
        newInfo.conditionalVariables = new HashSet<>(conditionalVariables);
      }
      return newInfo;
    }

    /**
     * Used by the engine's eq check to decide whether a state changed and the pass has reached a
     * fixed point.
     */
    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (!(o instanceof DefinedValuesInfo)) return false;

      final DefinedValuesInfo info = (DefinedValuesInfo)o;

      if (!myVariableInfo.equals(info.myVariableInfo)) return false;
      if (!Objects.equals(conditionalVariables, info.conditionalVariables)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myVariableInfo.hashCode();
      result = 31 * result + (conditionalVariables != null ? conditionalVariables.hashCode() : 0);
      return result;
    }
  }

  /**
   * Caller-owned outputs, filled in place: per variable, the written values still unread at the
   * last instruction and the values replaced before being read.
   */
  private final @NotNull Map<JSVariable, Set<JSExpression>> myResultVariablesWritten;
  private final Map<JSVariable, Set<JSExpression>> myResultVariablesOverwritten;
  /**
   * Caller-owned: each read expression that found no earlier write, test or parameter origin,
   * mapped to its variable.
   */
  private final Map<JSExpression, JSVariable> myVariablesReadWithoutInitialization;
  private final Set<? super JSVariable> myReadAtLeastOnce;
  /**
   * Caller-owned name sets that inner functions add to when functionEncountered runs.
   */
  private final Set<String> myVariablesReferencedInInners;
  private final Set<String> myVariablesWrittenInInners;

  /**
   * Runs the DFA, then reads the state at the last instruction. For each variable it stores the
   * written values that were never read, plus its overwritten set, into the result maps.
   */
  public void processInstructions(final Instruction @NotNull [] instructions) {
    final Semilattice<DefinedValuesInfo> semilattice = new Semilattice<DefinedValuesInfo>() {
      @Override
      public DefinedValuesInfo join(@NotNull List<DefinedValuesInfo> predInstructions) {
        if (predInstructions.isEmpty()) return INITIAL;
        if (predInstructions.size() == 1) return predInstructions.get(0);
        final DefinedValuesInfo info = new DefinedValuesInfo();
        mergeBranches(predInstructions, info);
        return info;
      }

      @Override
      public boolean eq(@NotNull DefinedValuesInfo e1, @NotNull DefinedValuesInfo e2) {
        return e1.equals(e2);
      }
    };
    final DfaInstance<DefinedValuesInfo> instance = new DfaInstance<DefinedValuesInfo>() {
      @Override
      public DefinedValuesInfo fun(final DefinedValuesInfo info, final Instruction instruction) {
        final Collection<Instruction> allPred = instruction.allPred();
        DefinedValuesInfo newInfo = info;
        if (newInfo == INITIAL) {
          newInfo = newInfo.cloneState();
        }
        else if (allPred.size() == 1) {
          final Instruction singlePrev = allPred.iterator().next();
          if (singlePrev.allSucc().size() != 1) newInfo = newInfo.cloneState(); // clone due split
        }
        return processInstruction(instruction, JSControlFlowProcessor.this, newInfo);
      }

      @Override
      public @NotNull
      DefinedValuesInfo initial() {
        return INITIAL;
      }

    };
    DFAEngine<DefinedValuesInfo> engine = new DFAEngine<>(instructions, instance, semilattice);
    try {
      final List<DefinedValuesInfo> infos = engine.performDFA();

      // No states means nothing to report; the result collections stay untouched.
      if (infos.isEmpty()) return;

      final DefinedValuesInfo dfaResult = infos.get(infos.size() - 1);
      final Map<JSVariable, JSVariableInfo> infoMap = dfaResult.myVariableInfo;
      final Set<JSExpression> variablesWrittenResult = new HashSet<>();

      for (Map.Entry<JSVariable, JSVariableInfo> entry : infoMap.entrySet()) {
        // The scratch set is reused for every variable; a copy is stored so that clearing it on
        // the next entry does not empty earlier results.
        variablesWrittenResult.clear();
        final JSVariableInfo variableInfo = entry.getValue();
        final Set<JSExpression> writtenSet = variableInfo.getVariablesWritten();
        final Set<JSExpression> readSet = variableInfo.getVariablesRead();
        for (JSExpression written : writtenSet) {
          if (!readSet.contains(written)) variablesWrittenResult.add(written);
        }

        myResultVariablesWritten.put(entry.getKey(), new HashSet<>(variablesWrittenResult));
        myResultVariablesOverwritten.put(entry.getKey(), variableInfo.getVariablesOverwritten());
      }
    }
    catch (DFALimitExceededException e) {
      // nothing to be done
    }
  }

  /**
   * Builds or fetches the scope's control flow from the service and runs the analysis only when
   * there is at least one instruction.
   */
  public static void processControlFlow(@NotNull JSExecutionScope element, @NotNull JSControlFlowProcessor controlFlowProcessor) {
    final JSControlFlowService.JSControlFlow flow = JSControlFlowService.getService(element.getProject()).getControlFlow(element);
    final Instruction[] instructions = flow.getInstructions();
    final Instruction firstInstruction = ArrayUtil.getFirstElement(instructions);
    if (firstInstruction == null) return;
    controlFlowProcessor.processInstructions(instructions);
  }

  /**
   * Transfer function for one instruction: returns the state after it, often the same object
   * mutated in place. A plain Read of an expression is handled first, so a reference read never
   * reaches processJSReferenceExpression. The other read-write forms are routed by element kind,
   * and Write on a bare variable declaration comes last.
   */
  private static @NotNull DefinedValuesInfo processInstruction(@NotNull final Instruction currentInstruction,
                                                               @NotNull final JSControlFlowProcessor controlFlowProcessor,
                                                               @NotNull final DefinedValuesInfo info) {
    final PsiElement element = currentInstruction.getElement();
    if (currentInstruction instanceof JSReadWriteInstruction) {
      final ReadWriteAccessDetector.Access access = ((JSReadWriteInstruction)currentInstruction).getAccess();
      if (access == ReadWriteAccessDetector.Access.Read && element instanceof JSExpression) {
        return controlFlowProcessor.valueRead((JSExpression)element, info);
      }
      else if (element instanceof JSForInStatement) {
        return processForInStatement(controlFlowProcessor, (JSForInStatement)element, access, info);
      }
      else if (element instanceof JSReferenceExpression) {
        return processJSReferenceExpression(controlFlowProcessor, (JSReferenceExpression)element, access, info);
      }
      else if (element instanceof JSAssignmentExpression) {
        return processJSAssignmentExpression(controlFlowProcessor, (JSAssignmentExpression)element, access, info);
      }
      else if (element instanceof JSDefinitionExpression) {
        return processJSDefinitionExpression((JSDefinitionExpression)element, info);
      }
      else if (access == ReadWriteAccessDetector.Access.Write && element instanceof JSVariable) {
        return processJSVariable((JSVariable)element, info);
      }
    }
    else {
      // A nested function does not change the state; only the outer names it references or writes
      // are collected.
      if (element instanceof JSFunction) {
        controlFlowProcessor.functionEncountered((JSFunction)element);
        return info;
      }

      if (currentInstruction instanceof JSConditionInstruction) {
        final boolean value = ((JSConditionInstruction)currentInstruction).getValue();
        // On the true edge the condition itself is known truthy. On the false edge of `!x`, the
        // operand `x` is known truthy. Any other false edge yields no information.
        final PsiElement elementForTrueValue = value ? element
                                                     : element instanceof JSPrefixExpression &&
                                                       ((JSPrefixExpression)element).getOperationSign() == JSTokenTypes.EXCL
                                                       ? ((JSPrefixExpression)element).getExpression()
                                                       : null;
        if (elementForTrueValue != null) {
          return processConditionalTrueInstruction(elementForTrueValue, info);
        }
      }
    }
    return info;
  }

  /**
   * Only the per-iteration write of a for-in counts. When the loop variable is a plain reference,
   * it is treated as written from that reference.
   */
  private static @NotNull DefinedValuesInfo processForInStatement(@NotNull JSControlFlowProcessor processor,
                                                                  @NotNull JSForInStatement element,
                                                                  @NotNull ReadWriteAccessDetector.Access access,
                                                                  @NotNull DefinedValuesInfo info) {
    if (access != ReadWriteAccessDetector.Access.Write) {
      return info;
    }

    final JSExpression expression = element.getVariableExpression();
    if (expression instanceof JSReferenceExpression) {
      return processJSReferenceExpression(processor, (JSReferenceExpression)expression, access, info);
    }
    return info;
  }

  /**
   * Handles a definition that is the loop target of a for-in, recording the collection expression
   * as the value written each iteration; other definitions are left alone.
   */
  private static @NotNull DefinedValuesInfo processJSDefinitionExpression(@NotNull JSDefinitionExpression element,
                                                                          @NotNull DefinedValuesInfo info) {
    final JSExpression expression = element.getExpression();
    if (expression == null) return info;

    final PsiElement parent = element.getParent();
    if (parent instanceof JSForInStatement) {
      final JSForInStatement forInStatement = (JSForInStatement)parent;
      final JSExpression collectionExpression = forInStatement.getCollectionExpression();
      if (collectionExpression != null) {
        return valueWritten(expression, collectionExpression, info);
      }
    }

    return info;
  }

  /**
   * A reference used as a for-in loop variable is written from the collection expression, whatever
   * the access. Otherwise Write records the destructuring source as the written value, or the
   * node's getReference() result when there is none. ReadWrite records a read of the current value
   * and then a write.
   */
  private static DefinedValuesInfo processJSReferenceExpression(@NotNull final JSControlFlowProcessor controlFlowProcessor,
                                                                @NotNull final JSReferenceExpression node,
                                                                @NotNull final ReadWriteAccessDetector.Access access,
                                                                @NotNull final DefinedValuesInfo info) {
    final PsiElement parent = node.getParent();
    if (parent instanceof JSForInStatement) {
      final JSForInStatement forInStatement = (JSForInStatement)parent;
      if (forInStatement.getVariableExpression() == node) {
        return valueWritten(node, forInStatement.getCollectionExpression(), info);
      }
    }

    if (access == ReadWriteAccessDetector.Access.Write) {

      final JSExpression initializer = JSDestructuringUtil.getDestructuringAssignmentSource(node);
      return valueWritten(node, initializer != null ? initializer : (JSExpression)node.getReference(), info);
    }
    else if (access == ReadWriteAccessDetector.Access.ReadWrite) {
      DefinedValuesInfo newInfo = controlFlowProcessor.valueRead(node, info);
      return valueWritten(node, (JSExpression)node.getReference(), newInfo);
    }

    return info;
  }

  /**
   * Records a declaration. An initializer is the written value, but only when the variable has a
   * name identifier. Without an initializer, the value comes from an enclosing destructuring
   * pattern, or from the collection when the declaration is a for-in's var part. If none applies,
   * valueWritten with null resets the variable's record to empty.
   */
  private static @NotNull DefinedValuesInfo processJSVariable(@NotNull JSVariable element, @NotNull DefinedValuesInfo info) {
    PsiElement identifier = element.getNameIdentifier();

    JSExpression initializer = element.getInitializer();
    if (initializer != null) {
      if (identifier != null) {
        return valueWritten(element, initializer, info);
      }
    }
    else {
      initializer = JSDestructuringUtil.getNearestDestructuringInitializer(element);
      if (initializer != null) {
        return valueWritten(element, initializer, info);
      }
      PsiElement varStatement = JSDestructuringUtil.getParentSkippingDestructuring(element);
      PsiElement parent = varStatement != null ? varStatement.getParent() : null;

      if (parent instanceof JSForInStatement &&
          ((JSForInStatement)parent).getVarDeclaration() == varStatement) {
        JSExpression collectionExpression = ((JSForInStatement)parent).getCollectionExpression();
        if (collectionExpression != null) {
          return valueWritten(element, collectionExpression, info);
        }
      }
    }
    return valueWritten(element, null, info);
  }

  /**
   * For an assignment, the value comes from JSTypeGuardUtil.getInitializerExpression. ReadWrite,
   * as in a compound assignment, reads the target before the write, so the earlier writes count as
   * used.
   */
  private static @NotNull DefinedValuesInfo processJSAssignmentExpression(@NotNull JSControlFlowProcessor controlFlowProcessor,
                                                                          @NotNull JSAssignmentExpression element,
                                                                          @NotNull ReadWriteAccessDetector.Access access,
                                                                          @NotNull DefinedValuesInfo info) {
    final JSDefinitionExpression definitionExpression = element.getDefinitionExpression();
    if (definitionExpression == null) return info;

    final JSExpression initializerExpression = JSTypeGuardUtil.getInitializerExpression(element);
    final JSExpression expression = definitionExpression.getExpression();
    if (expression == null) return info;
    if (access == ReadWriteAccessDetector.Access.Write) {
      return valueWritten(expression, initializerExpression, info);
    }
    else if (access == ReadWriteAccessDetector.Access.ReadWrite) {
      DefinedValuesInfo newInfo = controlFlowProcessor.valueRead(expression, info);
      return valueWritten(expression, initializerExpression, newInfo);
    }
    return info;
  }

  /**
   * The collections passed here are filled in place by processInstructions and
   * functionEncountered; nothing is copied.
   */
  public JSControlFlowProcessor(@NotNull Map<JSVariable, Set<JSExpression>> variablesWritten,
                                @NotNull Map<JSExpression, JSVariable> variablesReadWithoutInitialization,
                                @NotNull Set<? super JSVariable> readAtLeastOnce,
                                @NotNull Set<String> variablesReferencedInInners,
                                @NotNull Set<String> variablesWrittenInInners,
                                final @NotNull Map<JSVariable, Set<JSExpression>> valuesOverwritten) {
    myResultVariablesWritten = variablesWritten;
    myVariablesReadWithoutInitialization = variablesReadWithoutInitialization;
    myReadAtLeastOnce = readAtLeastOnce;

    myVariablesReferencedInInners = variablesReferencedInInners;
    myVariablesWrittenInInners = variablesWrittenInInners;
    myResultVariablesOverwritten = valuesOverwritten;
  }

  /**
   * Only unqualified references and JSX literals with a top-level reference are tracked. Member
   * accesses such as `a.b` and all other expressions leave the state unchanged.
   */
  private @NotNull DefinedValuesInfo valueRead(@Nullable JSExpression expression, final @NotNull DefinedValuesInfo info) {
    if (expression instanceof JSReferenceExpression && ((JSReferenceExpression)expression).getQualifier() == null) {
      return valueRead(expression, ((JSReferenceExpression)expression).resolve(), info);
    }
    else if (expression instanceof JSXXmlLiteralExpressionImpl) {
      final PsiPolyVariantReference reference = JSXResolveUtil.getTopLevelReference((JSXmlLiteralExpression)expression);
      if (reference != null) {
        return valueRead(expression, reference.resolve(), info);
      }
    }
    return info;
  }

  /**
   * Marks a variable as truthy on this path when the condition is a bare unqualified reference
   * `x`, or an equality whose left or right operand is `typeof x`. For `typeof x === "string"` the
   * typeof operand `x` is unwrapped from parentheses and marked. The state is cloned before the
   * set is changed so the other branch keeps its own set.
   */
  private static @NotNull DefinedValuesInfo processConditionalTrueInstruction(@Nullable PsiElement expression,
                                                                              final @NotNull DefinedValuesInfo info) {
    if (expression instanceof JSBinaryExpression) {
      JSExpression possibleTypeOf = ((JSBinaryExpression)expression).getLOperand();
      IElementType binaryOperation = ((JSBinaryExpression)expression).getOperationSign();

      // Only ==, ===, != and the other equality operators qualify; a relational comparison gives
      // no typeof narrowing.
      if (!JSTokenTypes.EQUALITY_OPERATIONS.contains(binaryOperation)) return info;

      if (!(possibleTypeOf instanceof JSPrefixExpression)) {
        possibleTypeOf = ((JSBinaryExpression)expression).getROperand();
        if (!(possibleTypeOf instanceof JSPrefixExpression)) return info;
      }

      final IElementType sign = ((JSPrefixExpression)possibleTypeOf).getOperationSign();
      if (sign == JSTokenTypes.TYPEOF_KEYWORD) {
        final JSExpression typeOfExpression = JSUtils.unparenthesize(((JSPrefixExpression)possibleTypeOf).getExpression());
        if (typeOfExpression instanceof JSReferenceExpression) {
          expression = typeOfExpression;
        }
      }
    }
    if (expression instanceof JSReferenceExpression) {
      final JSReferenceExpression referenceExpression = (JSReferenceExpression)expression;
      if (referenceExpression.getQualifier() != null) return info;
      final PsiElement resolved = referenceExpression.resolve();
      if (!(resolved instanceof JSVariable)) return info;
      DefinedValuesInfo newInfo = info.cloneState();
      if (newInfo.conditionalVariables == null) {
        newInfo.conditionalVariables = new HashSet<>(1);
      }
      newInfo.conditionalVariables.add((JSVariable)resolved);
      return newInfo;
    }

    return info;
  }

  /**
   * Treats a read as initialized when the variable is a parameter or ambient declaration, or has
   * any recorded write on this path. It is also initialized when a prior condition tested it, or
   * when the read itself is a truthiness or undefined check. Otherwise the expression is recorded
   * as read without initialization. Implicit variables are skipped entirely.
   */
  private @NotNull DefinedValuesInfo valueRead(@NotNull final JSExpression reference,
                                               @Nullable final PsiElement resolve,
                                               final @NotNull DefinedValuesInfo info) {
    if (resolve instanceof JSVariable && !(resolve instanceof ImplicitJSVariableImpl)) {
      final JSVariable var = (JSVariable)resolve;
      boolean readSomething = resolve instanceof JSParameter || TypeScriptPsiUtil.isAmbientDeclaration(var);
      final JSVariableInfo variableInfo = info.myVariableInfo.get(var);

      if (variableInfo != null) {
        final Set<JSExpression> written = variableInfo.getVariablesWritten();
        // Every value written so far on this path is marked read, so later writes do not count it
        // as overwritten and the final report does not list it as unused.
        variableInfo.addReads(written);

        if (!written.isEmpty()) {
          readSomething = true;
        }
      }
      if (info.conditionalVariables != null && info.conditionalVariables.contains(var)) {
        readSomething = true;
      }
      if (!readSomething) {
        readSomething = isReadInConditional(reference);
      }
      if (!readSomething && info.conditionalVariables != null && info.conditionalVariables.contains(var)) {
        readSomething = true;
      }
      if (!readSomething) {
        myVariablesReadWithoutInitialization.put(reference, var);
      }
      // Recorded whether or not the read was initialized.
      myReadAtLeastOnce.add(var);
    }

    return info;
  }

  /**
   * Casts to JSFunctionBaseImpl, so every function reaching here must be that implementation or
   * the cast throws.
   */
  public void functionEncountered(final JSFunction function) {
    ((JSFunctionBaseImpl)function).addReferencedExternalNames(myVariablesReferencedInInners);
    ((JSFunctionBaseImpl)function).addWrittenExternalNames(myVariablesWrittenInInners);
  }

  /**
   * Merges predecessor states into the empty target, walking the list from its last element back
   * to the first. A variable's first entry seen is cloned. Each later entry adds its reads and
   * writes as a union, while the overwritten set is intersected, so a value counts as overwritten
   * only if every branch that knows the variable replaced it.
   */
  private static void mergeBranches(@NotNull List<DefinedValuesInfo> merge, @NotNull final DefinedValuesInfo branch) {
    assert merge.size() > 1;
    final Map<JSVariable, JSVariableInfo> result = branch.myVariableInfo;

    for (int i = merge.size() - 1; i >= 0; --i) {
      DefinedValuesInfo info = merge.get(i);
      for (Map.Entry<JSVariable, JSVariableInfo> entry : info.myVariableInfo.entrySet()) {
        final JSVariable variable = entry.getKey();
        final JSVariableInfo value = entry.getValue();

        JSVariableInfo varInfo = result.get(variable);
        if (varInfo == null) {
          result.put(variable, value.cloneState());
        }
        else {
          varInfo.addReads(value.getVariablesRead());
          varInfo.addWrites(value.getVariablesWritten());
          varInfo.intersectOverwrittenWith(value.getVariablesOverwritten());
        }
      }
    }
  }

  /**
   * Records rOperand as a new value of the variable behind element, which is either an unqualified
   * reference that resolves to a variable or a variable itself. Anything else leaves the state
   * unchanged.
   */
  private static @NotNull DefinedValuesInfo valueWritten(@NotNull JSElement element, @Nullable JSExpression rOperand, @NotNull DefinedValuesInfo info) {
    JSVariable var = null;
    if (element instanceof JSReferenceExpression && ((JSReferenceExpression)element).getQualifier() == null) {
      final PsiElement resolve = ((JSReferenceExpression)element).resolve();
      if (resolve instanceof JSVariable) {
        var = ((JSVariable)resolve);
      }
    }
    else if (element instanceof JSVariable) {
      var = (JSVariable)element;
    }

    if (var == null) {
      return info;
    }

    // No value (a declaration without initializer) replaces any existing record with an empty one,
    // dropping earlier writes, reads and overwrites.
    if (rOperand == null) {
      info.myVariableInfo.put(var, new JSVariableInfo());
      return info;
    }

    Map<JSVariable, JSVariableInfo> infoMap = info.myVariableInfo;
    JSVariableInfo variableInfo = infoMap.get(var);

    if (variableInfo == null) {
      infoMap.put(var, new JSVariableInfo());
      variableInfo = infoMap.get(var);
    }

    final Set<JSExpression> valueWritten = variableInfo.getVariablesWritten();

    // Writing the same expression again is a no-op, which also keeps a loop back-edge from marking
    // its own earlier write as overwritten.
    if (valueWritten.contains(rOperand)) {
      return info;
    }

    // Each earlier write that was never read is now overwritten. For `x = 1; x = 2;` with no read
    // between them, writing `2` adds `1` to the overwritten set.
    final Set<JSExpression> valueRead = variableInfo.getVariablesRead();
    for (JSExpression expression : valueWritten) {
      if (!valueRead.contains(expression)) {
        variableInfo.addOverwritten(expression);
      }
    }

    variableInfo.addWrite(rOperand);
    return info;
  }

  /**
   * True when a read only tests whether the variable holds a value, so it is not reported as read
   * without initialization. The cases are `!x`, `typeof x`, the condition of an if or loop owner,
   * an operand of && or ||, an equality against an undefined expression on the other side, and an
   * elvis owner.
   */
  private static boolean isReadInConditional(@NotNull JSExpression reference) {
    PsiElement parent = JSPsiImplUtils.getNonParenthesizeParent(reference);

    if (parent instanceof JSPrefixExpression) {
      final IElementType sign = ((JSPrefixExpression)parent).getOperationSign();
      if (sign == JSTokenTypes.EXCL || sign == JSTokenTypes.TYPEOF_KEYWORD) {
        return true;
      }
    }

    if (isConditionOfBlock(reference, parent)) {
      return true;
    }

    if (parent instanceof JSBinaryExpression) {
      final JSBinaryExpression binaryExpression = (JSBinaryExpression)parent;
      final IElementType sign = binaryExpression.getOperationSign();

      if (sign == JSTokenTypes.ANDAND || sign == JSTokenTypes.OROR) {
        return true;
      }

      if (JSTokenTypes.EQUALITY_OPERATIONS.contains(sign) &&
          (reference == binaryExpression.getROperand() && JSSymbolUtil.isUndefinedExpression(binaryExpression.getLOperand()) ||
           reference == binaryExpression.getLOperand() && JSSymbolUtil.isUndefinedExpression(binaryExpression.getROperand()))) {
        return true;
      }
    }

    if (parent instanceof JSElvisOwner) {
      if (((JSElvisOwner)parent).isElvis()) return true;
    }
    return false;
  }

  /**
   * Compares by identity, so the key must be the exact condition element, not an equal copy.
   */
  @Contract(value = "_, null -> false")
  private static boolean isConditionOfBlock(final JSExpression key, final PsiElement parent) {
    return parent instanceof JSConditionOwner && key == ((JSConditionOwner)parent).getCondition();
  }
}
