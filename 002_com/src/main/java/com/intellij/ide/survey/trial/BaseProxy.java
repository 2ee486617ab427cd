package com.intellij.ide.survey.trial;

import com.intellij.ide.survey.ActionTarget;
import com.intellij.ide.survey.ClientDescriptor;
import com.intellij.ide.survey.ComponentSource;
import com.intellij.ide.remote.Callback;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.survey.trial.DocCommentProcessingMode;
import com.intellij.common.model.ComponentHandle;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseProxy extends RemoteBase {
  @NotNull
  protected final ClientDescriptor owner;
  protected final ActionDescriptor target;
  private boolean initialized;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Fills the encoded string table read by lookupString.
  static {
    String[] table = new String[14];
    int count = 0;
    String source = "";
    int length = ""
        .length();
    char chunkSize = '>';
    int offset = -1;
    load: while (true) {
      int salt = 22;
      offset++;
      String chunk = source.substring(offset, offset + chunkSize);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int saltCopy = salt;
        int decoding;
        if (charCount <= 1) {
          decoding = 0;
        } else {
          decoding = 1;
        }
        while (true) {
          if (decoding != 0) {
            int limitCopy = limit;
            char[] bufferAlias = buffer;
            int saltAlias = saltCopy;
            limit = limitCopy;
            if (limitCopy <= index) {
              String decoded = new String(buffer).intern();
              int limitAlias = limit;
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkSize) < length) {
                    chunkSize = source.charAt(offset);
                    break;
                  }
                  encodedStrings = table;
                  decodedStrings = new String[14];
                  break load;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkSize) < length) {
                    chunkSize = source.charAt(offset);
                    continue load;
                  }
                  source = "";
                  length = ""
                      .length();
                  chunkSize = '\u0007';
                  offset = -1;
                  break;
              }
              salt = 3;
              offset++;
              chunk = source.substring(offset, offset + chunkSize);
              stage = 0;
              break;
            }
            decoding = 0;
            continue;
          }
          int step = saltCopy;
          char[] work = buffer;
          int position = index;
          while (true) {
            char[] out = work;
            int slot = position;
            int stepValue = step;
            char original = work[position];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 87;
                break;
              case 1:
                mask = 53;
                break;
              case 2:
                mask = 69;
                break;
              case 3:
                mask = 97;
                break;
              case 4:
                mask = 74;
                break;
              case 5:
                mask = 20;
                break;
              default:
                mask = 123;
                break;
            }
            out[slot] = (char) (original ^ (stepValue ^ mask));
            index++;
            if (saltCopy != 0) {
              decoding = 1;
              break;
            }
            step = saltCopy;
            work = buffer;
            position = saltCopy;
          }
        }
      }
    }
  }

  protected BaseProxy(@NotNull ClientDescriptor owner, @NotNull short keyHigh, @NotNull short keyMiddle,
      @NotNull ActionTarget actionTarget, int keyLow, @NotNull ActionDescriptor descriptor,
      @NotNull DocCommentProcessingMode mode) {
    super(((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x7699479f2bcdL, mode);
    long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long superKey = key ^ 0x7699479f2bcdL;
    long initKey = key ^ 0x36ce6150b32L;
    long assignKey = key ^ 0x5d9dcd9cf0b1L;
    long mergeKey = key ^ 0x3787e106a0eeL;
    long listenKey = key ^ 0x9ffdef4aaf4L;
    long bindKey = key ^ 0x55406c790bf1L;
    int bindKeyHigh = (int) (bindKey >>> 48);
    int bindKeyMiddle = (int) (bindKey << 16 >>> 48);
    int bindKeyLow = (int) (bindKey << 32 >>> 32);
    if (owner == null) {
      checkArgument(0);
    }
    if (actionTarget == null) {
      checkArgument(1);
    }
    if (descriptor == null) {
      checkArgument(2);
    }
    if (mode == null) {
      checkArgument(3);
    }
    try {
      this.owner = owner;
      target = descriptor;
      Object[] primaryInitArgs = ReflectionHelper.args(ReflectionHelper.field(-6999599124081992871L,
          key).get(null), initKey, null);
      Method primaryInit = ReflectionHelper.method(-7003018339257819413L, key);
      try {
        primaryInit.invoke(this, primaryInitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondaryInitArgs = ReflectionHelper.args(ReflectionHelper.field(-7050576230204016067L,
          key).get(null), initKey, null);
      Method secondaryInit = ReflectionHelper.method(-7003018339257819413L, key);
      try {
        secondaryInit.invoke(this, secondaryInitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] defaultArgs = ReflectionHelper.args(assignKey,
          ReflectionHelper.field(-6999782526438088422L, key).get(null), null);
      Method assignDefault = ReflectionHelper.method(-7017787294327586692L, key);
      try {
        assignDefault.invoke(this, defaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mergeArgs = ReflectionHelper.args(mergeKey,
          ReflectionHelper.field(-7001800589402747899L, key).get(null),
          ReflectionHelper.field(-7050576230204016067L, key).get(null),
          ReflectionHelper.field(-6999599124081992871L, key).get(null),
          (BiFunction<StateValue, StateValue, StateValue>) (previous, next) -> {
        try {
          long localKey = 15437910231693L;
          ClientDescriptor[] markers = State.markers();
          StateValue result;
          usePrevious: {
            IllegalArgumentException failure;
            try {
              result = next;
              if (markers == null) {
                return result;
              }
              if (result == null) {
                break usePrevious;
              }
            } catch (IllegalArgumentException caught) {
              try {
                throw passThrough(caught);
              } catch (IllegalArgumentException rethrown) {
                failure = rethrown;
                throw passThrough(failure);
              }
            }
            try {
              ReflectionHelper.field(-3550808785855808334L, localKey).setBoolean(this, true);
              return next;
            } catch (IllegalArgumentException caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          ReflectionHelper.field(-3550808785855808334L, localKey).setBoolean(this, false);
          result = previous;
          return result;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method merge = ReflectionHelper.method(-7044012307092862771L, key);
      try {
        merge.invoke(this, mergeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] listenerArgs = ReflectionHelper.args(ReflectionHelper.field(-7001800589402747899L,
          key).get(null), listenKey, (Consumer<StateValue>) value -> {
        try {
          long localKey = 5526795552673L;
          long stateKey = localKey ^ 0x565bff6f1038L;
          State state;
          chosen: {
            fallback: {
              IllegalArgumentException failure;
              try {
                if (value != null) {
                  return;
                }
                if (!ReflectionHelper.field(-8965271353423679074L, localKey).getBoolean(this)) {
                  break fallback;
                }
              } catch (IllegalArgumentException caught) {
                try {
                  throw passThrough(caught);
                } catch (IllegalArgumentException rethrown) {
                  failure = rethrown;
                  throw passThrough(failure);
                }
              }
              try {
                state = (State) ReflectionHelper.field(-8802786189593608109L, localKey).get(null);
                break chosen;
              } catch (IllegalArgumentException caught) {
                failure = caught;
              }
              throw passThrough(failure);
            }
            state = (State) ReflectionHelper.field(-8850409510102474441L, localKey).get(null);
          }
          Object[] stateArgs = ReflectionHelper.args(state, stateKey, null);
          Method applyState = ReflectionHelper.method(-8801701787426372127L, localKey);
          try {
            applyState.invoke(this, stateArgs);
            return;
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method addListener = ReflectionHelper.method(-6997592663459426289L, key);
      try {
        addListener.invoke(this, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] bindingArgs = ReflectionHelper.args(ReflectionHelper.field(-7006268457191361849L,
          key).get(null), ReflectionHelper.field(-7002720549177440913L, key).get(null), (short) bindKeyHigh,
          (short) bindKeyMiddle, (Function<ActionTarget, ActionCallback>) this::wrap, bindKeyLow);
      Method bind = ReflectionHelper.method(-7045679684716186668L, key);
      try {
        bind.invoke(this, bindingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] resetArgs = ReflectionHelper.args(assignKey,
          ReflectionHelper.field(-7002779429456383831L, key).get(null), null);
      Method assignReset = ReflectionHelper.method(-7017787294327586692L, key);
      try {
        assignReset.invoke(this, resetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] callbackListenerArgs = ReflectionHelper.args(ReflectionHelper.field(-7006268457191361849L,
          key).get(null), listenKey, (Consumer<ActionCallback>) callback -> {
        try {
          long localKey = 35940578915785L;
          long splitKey = localKey ^ 0x1dc320757c3L;
          int splitHigh = (int) (splitKey >>> 48);
          int splitMiddle = (int) (splitKey << 16 >>> 48);
          int splitLow = (int) (splitKey << 32 >>> 32);
          long valueKey = localKey ^ 0x3f242a5d6b84L;
          long updateKey = localKey ^ 0x2d1c0b3919d3L;
          ClientDescriptor[] markers = State.markers();
          Object current;
          resolved: {
            IllegalArgumentException failure;
            try {
              current = callback;
              if (markers == null) {
                break resolved;
              }
              Object[] checkArgs = ReflectionHelper.args((short) splitHigh, (short) splitMiddle, splitLow);
              Method check = ReflectionHelper.method(8626903629598218489L, localKey);
              Object receiver = current;
              boolean handled;
              try {
                handled = (Boolean) check.invoke(receiver, checkArgs);
              } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
              }
              if (handled) {
                return;
              }
            } catch (IllegalArgumentException caught) {
              try {
                throw passThrough(caught);
              } catch (IllegalArgumentException rethrown) {
                failure = rethrown;
                throw passThrough(failure);
              }
            }
            try {
              Object[] valueArgs = ReflectionHelper.args(valueKey);
              Method getValue = ReflectionHelper.method(8626990873544230924L, localKey);
              try {
                current = (Object) getValue.invoke(callback, valueArgs);
                break resolved;
              } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
              }
            } catch (IllegalArgumentException caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          try {
            if (current != null) {
              Object[] updateArgs = ReflectionHelper.args(updateKey,
                  ReflectionHelper.field(8625327561329809867L, localKey).get(null), null);
              Method update = ReflectionHelper.method(8645151116675197214L, localKey);
              try {
                update.invoke(this, updateArgs);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
            }
            return;
          } catch (IllegalArgumentException failure) {
            throw passThrough(failure);
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method addCallbackListener = ReflectionHelper.method(-6997592663459426289L, key);
      try {
        addCallbackListener.invoke(this, callbackListenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] runnableBindingArgs = ReflectionHelper.args(ReflectionHelper.field(-6963390124605595027L,
          key).get(null), ReflectionHelper.field(-7002779429456383831L, key).get(null), (short) bindKeyHigh,
          (short) bindKeyMiddle, (Function<ComponentHandle, Runnable>) handle -> {
        long localKey = 6011884930933L;
        try {
          return handle != null ? (() -> {
            try {
              long runKey = 96018078336194L;
              Object[] runArgs = ReflectionHelper.args(runKey ^ 0x6aa0ab76d49fL);
              Method run = ReflectionHelper.method(-9154684713993730937L, runKey);
              try {
                run.invoke(this, runArgs);
                return;
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
            } catch (Throwable undeclared$) {
              throw rethrow$(undeclared$);
            }
          }) : null;
        } catch (IllegalArgumentException failure) {
          throw passThrough(failure);
        }
      }, bindKeyLow);
      Method bindRunnable = ReflectionHelper.method(-7045679684716186668L, key);
      try {
        bindRunnable.invoke(this, runnableBindingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] targetArgs = ReflectionHelper.args(assignKey,
          ReflectionHelper.field(-7002720549177440913L, key).get(null), actionTarget);
      Method assignTarget = ReflectionHelper.method(-7017787294327586692L, key);
      try {
        assignTarget.invoke(this, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] labelBindingArgs = ReflectionHelper.args(ReflectionHelper.field(-7047394388421370163L,
          key).get(null), ReflectionHelper.field(-7002720549177440913L, key).get(null), (short) bindKeyHigh,
          (short) bindKeyMiddle, (Function<ActionTarget, String>) source -> {
        try {
          long localKey = 528915586022L;
          Object[] describeArgs = ReflectionHelper.args(source, descriptor, localKey ^ 0x49beebc27f82L);
          Method describe = ReflectionHelper.method(6904087597344179588L, localKey);
          try {
            return (String) describe.invoke(null, describeArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      }, bindKeyLow);
      Method bindLabel = ReflectionHelper.method(-7045679684716186668L, key);
      try {
        bindLabel.invoke(this, labelBindingArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  protected final ActionCallback<ComponentHandle> wrap(@NotNull ActionTarget actionTarget) {
    try {
      long key = 113305281368871L;
      long lookupKey = key ^ 0x4a296d1c7a4bL;
      ClientDescriptor[] markers = State.markers();
      ActionTarget checked;
      resolved: {
        verified: {
          IllegalArgumentException failure;
          try {
            checked = actionTarget;
            if (markers == null) {
              break resolved;
            }
            if (checked != null) {
              break verified;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw passThrough(failure);
            }
          }
          try {
            Object[] nullArgs = ReflectionHelper.args(4);
            Method reportNull = ReflectionHelper.method(1662649504663710877L, key);
            try {
              reportNull.invoke(null, nullArgs);
              break verified;
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw passThrough(failure);
        }
        checked = actionTarget;
      }
      Object[] lookupArgs = ReflectionHelper.args(lookupKey, checked,
          ReflectionHelper.field(1249664126075834611L, key).get(this));
      Method lookup = ReflectionHelper.method(1217969166041015143L, key);
      Object found;
      try {
        found = lookup.invoke(null, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = ReflectionHelper.args(found);
      Method wrapMethod = ReflectionHelper.method(1249296373175971108L, key);
      try {
        return (ActionCallback) wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Nullable
  public static ComponentHandle create(@NotNull long key, @NotNull ActionTarget actionTarget,
      @NotNull ActionDescriptor descriptor) {
    try {
      long lookupKey = key ^ 0x5992b64dba5fL;
      ClientDescriptor[] markers = State.markers();
      try {
        if (actionTarget == null) {
          Object[] nullArgs = ReflectionHelper.args(5);
          Method reportNull = ReflectionHelper.method(7879505783420475094L, key);
          try {
            reportNull.invoke(null, nullArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      Object result;
      resolved: {
        verified: {
          IllegalArgumentException failure;
          try {
            result = descriptor;
            if (markers == null) {
              break resolved;
            }
            if (result != null) {
              break verified;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw passThrough(failure);
            }
          }
          try {
            Object[] nullArgs = ReflectionHelper.args(6);
            Method reportNull = ReflectionHelper.method(7879505783420475094L, key);
            try {
              reportNull.invoke(null, nullArgs);
              break verified;
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw passThrough(failure);
        }
        Object[] collectArgs = ReflectionHelper.args(actionTarget, lookupKey);
        Method collect = ReflectionHelper.method(7743479387368335965L, key);
        Object collected;
        try {
          collected = collect.invoke(descriptor, collectArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] convertArgs = ReflectionHelper.args(collected);
        Method convert = ReflectionHelper.method(7726866264023444720L, key);
        Object converted;
        try {
          converted = convert.invoke(null, convertArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] mapArgs = ReflectionHelper.args((Function<ComponentSource, ComponentHandle>) candidate -> {
          try {
            long localKey = 73339044634435L;
            long splitKey = localKey ^ 0x16ad3c8b215eL;
            Object[] handleArgs = ReflectionHelper.args((short) (int) (splitKey >>> 48),
                (short) (int) (splitKey << 16 >>> 48), (int) (splitKey << 32 >>> 32));
            Method toHandle = ReflectionHelper.method(2177898583181296640L, localKey);
            try {
              return (ComponentHandle) toHandle.invoke(candidate, handleArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
          } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
          }
        });
        Method mapMethod = ReflectionHelper.method(7726937022685937501L, key);
        Object mapped;
        try {
          mapped = mapMethod.invoke(converted, mapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] fallbackArgs = ReflectionHelper.args(null);
        Method fallback = ReflectionHelper.method(7671920751614100533L, key);
        try {
          result = (Object) fallback.invoke(mapped, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (ComponentHandle) result;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  protected static String describe(ActionTarget actionTarget, @NotNull ActionDescriptor descriptor, long key) {
    try {
      ClientDescriptor[] markers = State.markers();
      ActionDescriptor receiver;
      Object[] callArgs;
      prepared: {
        markersChecked: {
          verified: {
            IllegalArgumentException failure;
            try {
              receiver = descriptor;
              callArgs = markers;
              if (key < 0L) {
                break prepared;
              }
              if (callArgs == null) {
                break markersChecked;
              }
              if (receiver != null) {
                break verified;
              }
            } catch (IllegalArgumentException caught) {
              try {
                throw passThrough(caught);
              } catch (IllegalArgumentException rethrown) {
                failure = rethrown;
                throw passThrough(failure);
              }
            }
            try {
              Object[] nullArgs = ReflectionHelper.args(7);
              Method reportNull = ReflectionHelper.method(2328858138681842654L, key);
              try {
                reportNull.invoke(null, nullArgs);
                break verified;
              } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
              }
            } catch (IllegalArgumentException caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          receiver = descriptor;
        }
        callArgs = ReflectionHelper.args(actionTarget);
      }
      Method describeMethod = ReflectionHelper.method(2762442214426530490L, key);
      ActionDescriptor descriptorCopy = receiver;
      Object[] invokeArgs = callArgs;
      try {
        return (String) describeMethod.invoke(descriptorCopy, invokeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  private void register(long key) {
    try {
      long lookupKey = key ^ 0x10778dde80c9L;
      long storeKey = key ^ 0x305f424c3c47L;
      Object slot = ReflectionHelper.field(5923031991921770033L, key).get(null);
      Object[] lookupArgs = ReflectionHelper.args(ReflectionHelper.field(5919784848691969119L, key)
          .get(null), lookupKey);
      Method lookup = ReflectionHelper.method(5913895279848497616L, key);
      Object found;
      try {
        found = lookup.invoke(this, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] convertArgs = ReflectionHelper.args((ComponentHandle) found);
      Method convert = ReflectionHelper.method(5921176402700217950L, key);
      Object converted;
      try {
        converted = convert.invoke(null, convertArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] storeArgs = ReflectionHelper.args(storeKey, slot, converted);
      Method store = ReflectionHelper.method(5939582024079248522L, key);
      try {
        store.invoke(this, storeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] clearArgs = ReflectionHelper.args(storeKey,
          ReflectionHelper.field(5919784848691969119L, key).get(null), null);
      Method clear = ReflectionHelper.method(5939582024079248522L, key);
      try {
        clear.invoke(this, clearArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  boolean isSameAs(long key) {
    try {
      long lookupKey = key ^ 0x2f2666e8d9d8L;
      long targetKey = key ^ 0x4bb79b9aa7adL;
      Object[] lookupArgs = ReflectionHelper.args(ReflectionHelper.field(807837926147084424L, key)
          .get(null), lookupKey);
      Method lookup = ReflectionHelper.method(793582676707440833L, key);
      Object found;
      try {
        found = lookup.invoke(this, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ActionTarget current = (ActionTarget) found;
      Object holder = ReflectionHelper.field(809758739697732248L, key).get(this);
      Object[] targetArgs = ReflectionHelper.args(targetKey);
      Method getTarget = ReflectionHelper.method(816559676822074826L, key);
      ActionTarget other;
      try {
        other = (ActionTarget) getTarget.invoke(holder, targetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return current.equals(other);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public boolean isReady(long key) {
    try {
      long readyKey = key ^ 0x8d1a722ee65L;
      ClientDescriptor[] markers = State.markers();
      boolean ready;
      ClientDescriptor[] markersCopy;
      IllegalArgumentException failure;
      result: {
        checked: {
          IllegalArgumentException innerFailure;
          try {
            Object[] readyArgs = ReflectionHelper.args(readyKey);
            Method readyMethod = ReflectionHelper.method(-1920713668549667144L, key);
            try {
              ready = (Boolean) readyMethod.invoke(this, readyArgs);
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
            markersCopy = markers;
            if (key < 0L) {
              break result;
            }
            if (markersCopy == null) {
              break checked;
            }
            if (!ready) {
              ready = false;
              return ready;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              innerFailure = rethrown;
              throw passThrough(innerFailure);
            }
          }
          try {
            Object current = ReflectionHelper.field(-1920598294377124289L, key).get(this);
            Object[] noArgs = ReflectionHelper.emptyArgs();
            Method currentReady = ReflectionHelper.method(-1924369067248596085L, key);
            try {
              ready = (Boolean) currentReady.invoke(current, noArgs);
              break checked;
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            innerFailure = caught;
          }
          throw passThrough(innerFailure);
        }
        try {
          markersCopy = markers;
        } catch (IllegalArgumentException caught) {
          failure = caught;
          throw passThrough(failure);
        }
      }
      try {
        if (markersCopy == null) {
          return ready;
        }
        if (!ready) {
          ready = false;
          return ready;
        }
        return true;
      } catch (IllegalArgumentException caught) {
        failure = caught;
      }
      throw passThrough(failure);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  void dispatch(@NotNull Callback callback, long key) {
    try {
      long readyKey = key ^ 0x12ce2d98b25aL;
      long sendKey = key ^ 0x1dc084e2d70cL;
      ClientDescriptor[] markers = State.markers();
      try {
        if (callback == null) {
          Object[] nullArgs = ReflectionHelper.args(8);
          Method reportNull = ReflectionHelper.method(-4673718771296107348L, key);
          try {
            reportNull.invoke(null, nullArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      BaseProxy receiver;
      Object[] callArgs;
      prepared: {
        readyChecked: {
          IllegalArgumentException failure;
          try {
            receiver = this;
            callArgs = markers;
            if (key < 0L) {
              break prepared;
            }
            if (callArgs == null) {
              break readyChecked;
            }
            Object[] readyArgs = ReflectionHelper.args(readyKey);
            Method readyMethod = ReflectionHelper.method(-5086997165039531385L, key);
            BaseProxy readyReceiver = receiver;
            boolean isReady;
            try {
              isReady = (Boolean) readyMethod.invoke(readyReceiver, readyArgs);
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
            if (!isReady) {
              return;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw passThrough(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw passThrough(failure);
            }
          }
          try {
            receiver = this;
            break readyChecked;
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw passThrough(failure);
        }
        callArgs = ReflectionHelper.args(sendKey,
            ReflectionHelper.field(-5083558311932754330L, key).get(null), callback);
      }
      Method send = ReflectionHelper.method(-5105234804528060479L, key);
      BaseProxy sendReceiver = receiver;
      Object[] sendArgs = callArgs;
      try {
        send.invoke(sendReceiver, sendArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  // Throws an IllegalArgumentException describing the null argument at the given position.
  private static void checkArgument(int position) {
    long key = 12786623944665L;
    ClientDescriptor[] markers = State.markers();
    String format;
    Object[] formatArgs;
    firstDone: {
      IllegalArgumentException failure;
      argEight: {
        IllegalArgumentException fault;
        argEightPending: {
          argsSixSeven: {
            IllegalArgumentException problem;
            argsSixSevenPending: {
              argsFourFive: {
                IllegalArgumentException error;
                argsFourFivePending: {
                  argThree: {
                    IllegalArgumentException issue;
                    argThreePending: {
                      argTwo: {
                        IllegalArgumentException defect;
                        argTwoPending: {
                          argOne: {
                            IllegalArgumentException mistake;
                            defaultPending: {
                              try {
                                format = lookupString(-506323410 - -10239, 506323410 - 14717, (int) key);
                                formatArgs = new Object[3];
                                if (markers == null) {
                                  break firstDone;
                                }
                                switch (position) {
                                  case 1:
                                    break argOne;
                                  case 2:
                                    break argTwo;
                                  case 3:
                                    break argThree;
                                  case 4:
                                  case 5:
                                    break argsFourFive;
                                  case 6:
                                  case 7:
                                    break argsSixSeven;
                                  case 8:
                                    break argEight;
                                  default:
                                    break;
                                }
                              } catch (IllegalArgumentException caught) {
                                try {
                                  throw passThrough(caught);
                                } catch (IllegalArgumentException rethrown) {
                                  mistake = rethrown;
                                  break defaultPending;
                                }
                              }
                              try {
                                try {
                                  formatArgs[0] = lookupString(-506323410 - -10238, -506323410 - -21979,
                                      (int) key);
                                  if (markers == null) {
                                    break argOne;
                                  }
                                  break firstDone;
                                } catch (IllegalArgumentException caught) {
                                  mistake = caught;
                                }
                              } catch (IllegalArgumentException caught) {
                                defect = caught;
                                break argTwoPending;
                              }
                            }
                            try {
                              throw passThrough(mistake);
                            } catch (IllegalArgumentException caught) {
                              defect = caught;
                              break argTwoPending;
                            }
                          }
                          try {
                            try {
                              formatArgs[0] = lookupString(-506323410 - -10241, 506323410 + 809, (int) key);
                              if (markers == null) {
                                break argTwo;
                              }
                              break firstDone;
                            } catch (IllegalArgumentException caught) {
                              defect = caught;
                            }
                          } catch (IllegalArgumentException caught) {
                            issue = caught;
                            break argThreePending;
                          }
                        }
                        try {
                          throw passThrough(defect);
                        } catch (IllegalArgumentException caught) {
                          issue = caught;
                          break argThreePending;
                        }
                      }
                      try {
                        try {
                          formatArgs[0] = lookupString(-506323410 - -10240, 506323410 - 14839, (int) key);
                          if (markers == null) {
                            break argThree;
                          }
                          break firstDone;
                        } catch (IllegalArgumentException caught) {
                          issue = caught;
                        }
                      } catch (IllegalArgumentException caught) {
                        error = caught;
                        break argsFourFivePending;
                      }
                    }
                    try {
                      throw passThrough(issue);
                    } catch (IllegalArgumentException caught) {
                      error = caught;
                      break argsFourFivePending;
                    }
                  }
                  try {
                    try {
                      formatArgs[0] = lookupString(-506323410 - -10235, -506323410 - -6287, (int) key);
                      if (markers == null) {
                        break argsFourFive;
                      }
                      break firstDone;
                    } catch (IllegalArgumentException caught) {
                      error = caught;
                    }
                  } catch (IllegalArgumentException caught) {
                    problem = caught;
                    break argsSixSevenPending;
                  }
                }
                try {
                  throw passThrough(error);
                } catch (IllegalArgumentException caught) {
                  problem = caught;
                  break argsSixSevenPending;
                }
              }
              try {
                try {
                  formatArgs[0] = lookupString(-506323410 - -10234, 506323410 + 3574, (int) key);
                  if (markers == null) {
                    break argsSixSeven;
                  }
                  break firstDone;
                } catch (IllegalArgumentException caught) {
                  problem = caught;
                }
              } catch (IllegalArgumentException caught) {
                fault = caught;
                break argEightPending;
              }
            }
            try {
              throw passThrough(problem);
            } catch (IllegalArgumentException caught) {
              fault = caught;
              break argEightPending;
            }
          }
          try {
            try {
              formatArgs[0] = lookupString(-506323410 - -10237, -506323410 - -17016, (int) key);
              if (markers == null) {
                break argEight;
              }
              break firstDone;
            } catch (IllegalArgumentException caught) {
              fault = caught;
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
            throw passThrough(failure);
          }
        }
        try {
          throw passThrough(fault);
        } catch (IllegalArgumentException caught) {
          failure = caught;
          throw passThrough(failure);
        }
      }
      try {
        formatArgs[0] = lookupString(-506323410 - -10236, -506323410 - -24125, (int) key);
        break firstDone;
      } catch (IllegalArgumentException caught) {
        failure = caught;
      }
      throw passThrough(failure);
    }
    secondDone: {
      IllegalArgumentException failure;
      secondArgEight: {
        IllegalArgumentException fault;
        secondArgEightPending: {
          secondArgSeven: {
            IllegalArgumentException problem;
            secondArgSevenPending: {
              secondArgsFiveSix: {
                IllegalArgumentException error;
                secondArgsFiveSixPending: {
                  secondArgFour: {
                    IllegalArgumentException issue;
                    secondDefaultPending: {
                      try {
                        formatArgs[1] = lookupString(-506323410 - -10231, -506323410 - -14515, (int) key);
                        if (markers == null) {
                          break secondDone;
                        }
                        switch (position) {
                          case 4:
                            break secondArgFour;
                          case 5:
                          case 6:
                            break secondArgsFiveSix;
                          case 7:
                            break secondArgSeven;
                          case 8:
                            break secondArgEight;
                          default:
                            break;
                        }
                      } catch (IllegalArgumentException caught) {
                        try {
                          throw passThrough(caught);
                        } catch (IllegalArgumentException rethrown) {
                          issue = rethrown;
                          break secondDefaultPending;
                        }
                      }
                      try {
                        try {
                          formatArgs[2] = lookupString(-506323410 - -10230, 506323410 - 7975, (int) key);
                          if (markers == null) {
                            break secondArgFour;
                          }
                          break secondDone;
                        } catch (IllegalArgumentException caught) {
                          issue = caught;
                        }
                      } catch (IllegalArgumentException caught) {
                        error = caught;
                        break secondArgsFiveSixPending;
                      }
                    }
                    try {
                      throw passThrough(issue);
                    } catch (IllegalArgumentException caught) {
                      error = caught;
                      break secondArgsFiveSixPending;
                    }
                  }
                  try {
                    try {
                      formatArgs[2] = lookupString(-506323410 - -10233, -506323410 - -3784, (int) key);
                      if (markers == null) {
                        break secondArgsFiveSix;
                      }
                      break secondDone;
                    } catch (IllegalArgumentException caught) {
                      error = caught;
                    }
                  } catch (IllegalArgumentException caught) {
                    problem = caught;
                    break secondArgSevenPending;
                  }
                }
                try {
                  throw passThrough(error);
                } catch (IllegalArgumentException caught) {
                  problem = caught;
                  break secondArgSevenPending;
                }
              }
              try {
                try {
                  formatArgs[2] = lookupString(-506323410 - -10232, -506323410 - -17883, (int) key);
                  if (markers == null) {
                    break secondArgSeven;
                  }
                  break secondDone;
                } catch (IllegalArgumentException caught) {
                  problem = caught;
                }
              } catch (IllegalArgumentException caught) {
                fault = caught;
                break secondArgEightPending;
              }
            }
            try {
              throw passThrough(problem);
            } catch (IllegalArgumentException caught) {
              fault = caught;
              break secondArgEightPending;
            }
          }
          try {
            try {
              formatArgs[2] = lookupString(-506323410 - -10227, -506323410 - -14045, (int) key);
              if (markers == null) {
                break secondArgEight;
              }
              break secondDone;
            } catch (IllegalArgumentException caught) {
              fault = caught;
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
            throw passThrough(failure);
          }
        }
        try {
          throw passThrough(fault);
        } catch (IllegalArgumentException caught) {
          failure = caught;
          throw passThrough(failure);
        }
      }
      try {
        formatArgs[2] = lookupString(-506323410 - -10226, -506323410 - -21849, (int) key);
        break secondDone;
      } catch (IllegalArgumentException caught) {
        failure = caught;
      }
      throw passThrough(failure);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }

  // Decodes an entry of the string table once and caches it.
  private static String lookupString(int id, int key, int salt) {
    int slot = (id ^ salt ^ 0xffffd1f4) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0:
          seed = 37;
          break;
        case 1:
          seed = 235;
          break;
        case 2:
          seed = 215;
          break;
        case 3:
          seed = 77;
          break;
        case 4:
          seed = 204;
          break;
        case 5:
          seed = 1;
          break;
        case 6:
          seed = 127;
          break;
        case 7:
          seed = 151;
          break;
        case 8:
          seed = 125;
          break;
        case 9:
          seed = 174;
          break;
        case 10:
          seed = 85;
          break;
        case 11:
          seed = 11;
          break;
        case 12:
          seed = 162;
          break;
        case 13:
          seed = 14;
          break;
        case 14:
          seed = 99;
          break;
        case 15:
          seed = 218;
          break;
        case 16:
          seed = 49;
          break;
        case 17:
          seed = 202;
          break;
        case 18:
          seed = 170;
          break;
        case 19:
          seed = 181;
          break;
        case 20:
          seed = 145;
          break;
        case 21:
          seed = 168;
          break;
        case 22:
          seed = 129;
          break;
        case 23:
          seed = 71;
          break;
        case 24:
          seed = 48;
          break;
        case 25:
          seed = 76;
          break;
        case 26:
          seed = 22;
          break;
        case 27:
          seed = 172;
          break;
        case 28:
          seed = 164;
          break;
        case 29:
          seed = 199;
          break;
        case 30:
          seed = 246;
          break;
        case 31:
          seed = 36;
          break;
        case 32:
          seed = 182;
          break;
        case 33:
          seed = 28;
          break;
        case 34:
          seed = 20;
          break;
        case 35:
          seed = 187;
          break;
        case 36:
          seed = 105;
          break;
        case 37:
          seed = 94;
          break;
        case 38:
          seed = 74;
          break;
        case 39:
          seed = 9;
          break;
        case 40:
          seed = 110;
          break;
        case 41:
          seed = 59;
          break;
        case 42:
          seed = 54;
          break;
        case 43:
          seed = 65;
          break;
        case 44:
          seed = 27;
          break;
        case 45:
          seed = 114;
          break;
        case 46:
          seed = 137;
          break;
        case 47:
          seed = 40;
          break;
        case 48:
          seed = 91;
          break;
        case 49:
          seed = 136;
          break;
        case 50:
          seed = 29;
          break;
        case 51:
          seed = 201;
          break;
        case 52:
          seed = 24;
          break;
        case 53:
          seed = 67;
          break;
        case 54:
          seed = 4;
          break;
        case 55:
          seed = 198;
          break;
        case 56:
          seed = 128;
          break;
        case 57:
          seed = 223;
          break;
        case 58:
          seed = 237;
          break;
        case 59:
          seed = 210;
          break;
        case 60:
          seed = 214;
          break;
        case 61:
          seed = 140;
          break;
        case 62:
          seed = 152;
          break;
        case 63:
          seed = 95;
          break;
        case 64:
          seed = 157;
          break;
        case 65:
          seed = 96;
          break;
        case 66:
          seed = 102;
          break;
        case 67:
          seed = 119;
          break;
        case 68:
          seed = 221;
          break;
        case 69:
          seed = 31;
          break;
        case 70:
          seed = 130;
          break;
        case 71:
          seed = 141;
          break;
        case 72:
          seed = 186;
          break;
        case 73:
          seed = 169;
          break;
        case 74:
          seed = 2;
          break;
        case 75:
          seed = 35;
          break;
        case 76:
          seed = 148;
          break;
        case 77:
          seed = 47;
          break;
        case 78:
          seed = 206;
          break;
        case 79:
          seed = 33;
          break;
        case 80:
          seed = 192;
          break;
        case 81:
          seed = 58;
          break;
        case 82:
          seed = 228;
          break;
        case 83:
          seed = 183;
          break;
        case 84:
          seed = 231;
          break;
        case 85:
          seed = 211;
          break;
        case 86:
          seed = 229;
          break;
        case 87:
          seed = 236;
          break;
        case 88:
          seed = 111;
          break;
        case 89:
          seed = 21;
          break;
        case 90:
          seed = 75;
          break;
        case 91:
          seed = 188;
          break;
        case 92:
          seed = 72;
          break;
        case 93:
          seed = 16;
          break;
        case 94:
          seed = 126;
          break;
        case 95:
          seed = 80;
          break;
        case 96:
          seed = 167;
          break;
        case 97:
          seed = 139;
          break;
        case 98:
          seed = 245;
          break;
        case 99:
          seed = 109;
          break;
        case 100:
          seed = 15;
          break;
        case 101:
          seed = 13;
          break;
        case 102:
          seed = 63;
          break;
        case 103:
          seed = 52;
          break;
        case 104:
          seed = 249;
          break;
        case 105:
          seed = 100;
          break;
        case 106:
          seed = 113;
          break;
        case 107:
          seed = 107;
          break;
        case 108:
          seed = 120;
          break;
        case 109:
          seed = 46;
          break;
        case 110:
          seed = 55;
          break;
        case 111:
          seed = 190;
          break;
        case 112:
          seed = 234;
          break;
        case 113:
          seed = 213;
          break;
        case 114:
          seed = 219;
          break;
        case 115:
          seed = 173;
          break;
        case 116:
          seed = 165;
          break;
        case 117:
          seed = 69;
          break;
        case 118:
          seed = 250;
          break;
        case 119:
          seed = 116;
          break;
        case 120:
          seed = 101;
          break;
        case 121:
          seed = 154;
          break;
        case 122:
          seed = 34;
          break;
        case 123:
          seed = 146;
          break;
        case 124:
          seed = 78;
          break;
        case 125:
          seed = 208;
          break;
        case 126:
          seed = 196;
          break;
        case 127:
          seed = 185;
          break;
        case 128:
          seed = 87;
          break;
        case 129:
          seed = 6;
          break;
        case 130:
          seed = 194;
          break;
        case 131:
          seed = 79;
          break;
        case 132:
          seed = 123;
          break;
        case 133:
          seed = 64;
          break;
        case 134:
          seed = 138;
          break;
        case 135:
          seed = 50;
          break;
        case 136:
          seed = 230;
          break;
        case 137:
          seed = 132;
          break;
        case 138:
          seed = 155;
          break;
        case 139:
          seed = 143;
          break;
        case 140:
          seed = 92;
          break;
        case 141:
          seed = 112;
          break;
        case 142:
          seed = 144;
          break;
        case 143:
          seed = 203;
          break;
        case 144:
          seed = 254;
          break;
        case 145:
          seed = 41;
          break;
        case 146:
          seed = 103;
          break;
        case 147:
          seed = 61;
          break;
        case 148:
          seed = 156;
          break;
        case 149:
          seed = 159;
          break;
        case 150:
          seed = 45;
          break;
        case 151:
          seed = 93;
          break;
        case 152:
          seed = 121;
          break;
        case 153:
          seed = 241;
          break;
        case 154:
          seed = 161;
          break;
        case 155:
          seed = 117;
          break;
        case 156:
          seed = 178;
          break;
        case 157:
          seed = 82;
          break;
        case 158:
          seed = 166;
          break;
        case 159:
          seed = 68;
          break;
        case 160:
          seed = 108;
          break;
        case 161:
          seed = 56;
          break;
        case 162:
          seed = 124;
          break;
        case 163:
          seed = 7;
          break;
        case 164:
          seed = 90;
          break;
        case 165:
          seed = 239;
          break;
        case 166:
          seed = 158;
          break;
        case 167:
          seed = 18;
          break;
        case 168:
          seed = 251;
          break;
        case 169:
          seed = 209;
          break;
        case 170:
          seed = 60;
          break;
        case 171:
          seed = 26;
          break;
        case 172:
          seed = 73;
          break;
        case 173:
          seed = 10;
          break;
        case 174:
          seed = 227;
          break;
        case 175:
          seed = 51;
          break;
        case 176:
          seed = 0;
          break;
        case 177:
          seed = 171;
          break;
        case 178:
          seed = 153;
          break;
        case 179:
          seed = 248;
          break;
        case 180:
          seed = 122;
          break;
        case 181:
          seed = 243;
          break;
        case 182:
          seed = 84;
          break;
        case 183:
          seed = 212;
          break;
        case 184:
          seed = 89;
          break;
        case 185:
          seed = 70;
          break;
        case 186:
          seed = 104;
          break;
        case 187:
          seed = 191;
          break;
        case 188:
          seed = 25;
          break;
        case 189:
          seed = 131;
          break;
        case 190:
          seed = 195;
          break;
        case 191:
          seed = 163;
          break;
        case 192:
          seed = 180;
          break;
        case 193:
          seed = 247;
          break;
        case 194:
          seed = 39;
          break;
        case 195:
          seed = 118;
          break;
        case 196:
          seed = 232;
          break;
        case 197:
          seed = 189;
          break;
        case 198:
          seed = 133;
          break;
        case 199:
          seed = 38;
          break;
        case 200:
          seed = 62;
          break;
        case 201:
          seed = 160;
          break;
        case 202:
          seed = 42;
          break;
        case 203:
          seed = 225;
          break;
        case 204:
          seed = 175;
          break;
        case 205:
          seed = 176;
          break;
        case 206:
          seed = 238;
          break;
        case 207:
          seed = 115;
          break;
        case 208:
          seed = 216;
          break;
        case 209:
          seed = 200;
          break;
        case 210:
          seed = 44;
          break;
        case 211:
          seed = 23;
          break;
        case 212:
          seed = 150;
          break;
        case 213:
          seed = 97;
          break;
        case 214:
          seed = 197;
          break;
        case 215:
          seed = 240;
          break;
        case 216:
          seed = 17;
          break;
        case 217:
          seed = 179;
          break;
        case 218:
          seed = 233;
          break;
        case 219:
          seed = 66;
          break;
        case 220:
          seed = 83;
          break;
        case 221:
          seed = 53;
          break;
        case 222:
          seed = 30;
          break;
        case 223:
          seed = 32;
          break;
        case 224:
          seed = 252;
          break;
        case 225:
          seed = 106;
          break;
        case 226:
          seed = 205;
          break;
        case 227:
          seed = 5;
          break;
        case 228:
          seed = 149;
          break;
        case 229:
          seed = 217;
          break;
        case 230:
          seed = 135;
          break;
        case 231:
          seed = 12;
          break;
        case 232:
          seed = 207;
          break;
        case 233:
          seed = 98;
          break;
        case 234:
          seed = 81;
          break;
        case 235:
          seed = 43;
          break;
        case 236:
          seed = 253;
          break;
        case 237:
          seed = 8;
          break;
        case 238:
          seed = 220;
          break;
        case 239:
          seed = 88;
          break;
        case 240:
          seed = 57;
          break;
        case 241:
          seed = 3;
          break;
        case 242:
          seed = 224;
          break;
        case 243:
          seed = 86;
          break;
        case 244:
          seed = 222;
          break;
        case 245:
          seed = 242;
          break;
        case 246:
          seed = 19;
          break;
        case 247:
          seed = 244;
          break;
        case 248:
          seed = 255;
          break;
        case 249:
          seed = 184;
          break;
        case 250:
          seed = 147;
          break;
        case 251:
          seed = 142;
          break;
        case 252:
          seed = 226;
          break;
        case 253:
          seed = 134;
          break;
        case 254:
          seed = 193;
          break;
        default:
          seed = 177;
          break;
      }
      int offset = seed;
      int mixed;
      int evenKey = ((mixed = key ^ salt) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        int parity = index % 2;
        int position = index;
        char original = chars[position];
        if (parity == 0) {
          chars[position] = (char) (original ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[position] = (char) (original ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
