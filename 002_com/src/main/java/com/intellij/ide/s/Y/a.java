/*
 * Supplies date, build-record and validation behaviour for an abstract implementation of F. Most
 * collaborators are reached through java.lang.reflect.Method objects that p.d resolves from a
 * numeric id and a long key, not through direct calls. Every reflective invoke unwraps
 * InvocationTargetException so the target's own exception propagates, and each public method
 * funnels any Throwable through rethrow so checked exceptions leave without being declared. The
 * lambda from s() walks a requester through labelled blocks: a null check, a type check, a WI
 * branch that queries a WR holder, a Wk branch that compares a parsed value with a hash, and a
 * final step that returns or throws. Message text comes from a string table that the static
 * initializer unmasks and that decode turns into cached plaintext, so the initializer must
 * complete before any decode call.
 */
package com.intellij.ide.s.Y;

import com.intellij.ide.s.F;
import com.intellij.ide.s.c;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.jetbrains.codeWithMe.model.p;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract because it implements only part of F; the static helpers at the bottom (decode,
 * passThrough, rethrow) are shared by every method here, and the two string arrays they use are
 * filled once during class initialization.
 */
public abstract class a implements F {
  /**
   * Maps an index to a code spaced 100 apart from a base of 2000000, e.g. index 3 gives 2000300;
   * int arithmetic is used, so very large indexes overflow silently.
   */
  public static int s(int index) {
    return 2000000 + index * 100;
  }

  /**
   * Builds a Wk from the given fields in a reordered argument list, with buildId XORed against a
   * fixed mask before it is stored; applying the same XOR a second time restores the original id.
   */
  @Override
  public Wk s(String productCode, long releaseDateInMillis, String buildType, String productFamilyName, int majorVersion, long buildId, String displayText, String versionMajor, String versionMinor) {
    return new Wk(productCode, releaseDateInMillis, buildId ^ 0x752b1f1ef21dL, buildType, productFamilyName, majorVersion, displayText, versionMajor, versionMinor);
  }

  /**
   * Returns the shadow ApplicationInfoEx instance from ApplicationInfoImpl so subclasses read
   * application info through one place.
   */
  protected static ApplicationInfoEx getApplicationInfo() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  /**
   * Resolves the major-release build date in three reflective steps: fetch an ApplicationInfoEx,
   * read its Calendar, then convert that Calendar to a Date. Each Method comes from p.d keyed by
   * the caller's hashedProjectId, so the same id selects the lookup for every step.
   */
  @NotNull
  @Override
  public Date W(long hashedProjectId) {
    try {
      try {
        // The argument array for the static info lookup comes from p.d() with no inputs, and the
        // target Method is then resolved with a fixed id plus hashedProjectId.
        Object[] infoArgs = p.d();
        Method infoMethod = p.d(1227995029595317883L, hashedProjectId);
        ApplicationInfoEx info;
        try {
          // Invoked with a null receiver, so the resolved Method must be static;
          // InvocationTargetException is unwrapped so the caller sees the exception the target
          // itself raised.
          info = (ApplicationInfoEx) infoMethod.invoke(null, infoArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The reflective call at the next step runs on this Calendar instance, so its result
        // depends on the major-release build date held by the application info.
        Calendar cal = info.getMajorReleaseBuildDate();
        Object[] timeArgs = p.d();
        Method timeMethod = p.d(1278524373542550511L, hashedProjectId);
        Date date;
        try {
          date = (Date) timeMethod.invoke(cal, timeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A further static call runs only when the key is positive and the conversion produced no
        // Date, and it receives the argument array from p.a(0); if that call returns normally, the
        // null date is still returned.
        if (hashedProjectId > 0L && date == null) {
          Object[] failArgs = p.a(0);
          Method failMethod = p.d(1228174171188784805L, hashedProjectId);
          try {
            failMethod.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return date;
      } catch (IllegalStateException e) {
        // passThrough returns its argument unchanged, so this rethrows the same
        // IllegalStateException; the enclosing catch then routes it through rethrow, which again
        // keeps the same object.
        throw passThrough(e);
      }
    } catch (Throwable undeclared) {
      // rethrow lets any checked Throwable from the reflective calls leave this method even though
      // W declares none.
      throw rethrow(undeclared);
    }
  }

  /**
   * Reads the application build time, converts it to an Instant, and hands that Instant to a
   * static method resolved through p.d to obtain a Date; both reflective targets are selected by
   * hashedProjectId.
   */
  @Override
  public Date s_4(long hashedProjectId) {
    try {
      Object[] infoArgs = p.d();
      Method infoMethod = p.d(-871543979865832298L, hashedProjectId);
      ApplicationInfoEx info;
      try {
        info = (ApplicationInfoEx) infoMethod.invoke(null, infoArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // getBuildTime returns a Calendar; toInstant turns it into the single argument that p.a
      // packs for the date method.
      Object[] dateArgs = p.a(info.getBuildTime().toInstant());
      Method dateMethod = p.d(-871956431128043807L, hashedProjectId);
      try {
        return (Date) dateMethod.invoke(null, dateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }


  /**
   * Returns a c implemented as a lambda over a requester. The lambda either returns a boolean or
   * throws one of ss, sI, sG or s1, depending on the requester's type and on what the reflective
   * checks report.
   */
  @Override
  public c s() {
    return requester -> {
      try {
        // Every key below is this seed XORed with its own constant, so changing the seed changes
        // all keys at once; the seed itself is also the key passed to every p.d lookup inside the
        // lambda.
        long seed = 16846310825186L;
        long messageKey = seed ^ 0x6722f18123e7L;
        long resultKey = seed ^ 0x40f4d4233e9dL;
        long packedInfoKey = seed ^ 0x604e176c3726L;
        // The packed key is split into three parts: bits 48 to 63 go to the high part, bits 32 to
        // 47 to the middle part (shift left 16, then unsigned right 48), and bits 0 to 31 to the
        // low part.
        int infoKeyHigh = (int) (packedInfoKey >>> 48);
        int infoKeyMid = (int) (packedInfoKey << 16 >>> 48);
        int infoKeyLow = (int) (packedInfoKey << 32 >>> 32);
        long codeKey = seed ^ 0x70d33f5721e7L;
        long checkKey = seed ^ 0x6d5ad24bea68L;
        long wrapKey = seed ^ 0x4a6adfb9809eL;
        long flagKey = seed ^ 0x180e4d755f3aL;
        long packedMatchKey = seed ^ 0x2118db19533L;
        int matchKeyHigh = (int) (packedMatchKey >>> 48);
        int matchKeyMid = (int) (packedMatchKey << 16 >>> 48);
        int matchKeyLow = (int) (packedMatchKey << 32 >>> 32);
        long valueKey = seed ^ 0x3db3133a4cf9L;
        long parseKey = seed ^ 0xa74eacfd5c8L;
        long hashKey = seed ^ 0x74737324845dL;
        long packedDateKey = seed ^ 0x4807d91bc6e6L;
        int dateKeyHigh = (int) (packedDateKey >>> 48);
        int dateKeyMid = (int) (packedDateKey << 16 >>> 48);
        int dateKeyLow = (int) (packedDateKey << 32 >>> 32);
        long expiryKey = seed ^ 0x14f5863fe80dL;
        // When this is false, each block below stores its result and breaks out early, and the
        // lambda ends by returning whether the requester is a com.intellij.s.X.X; when true, the
        // full chain of checks and throws runs.
        boolean checksEnabled = Z.G();
        com.intellij.s.X.s subject;
        // With checks on, a null requester makes the lambda return false at once; any other
        // requester continues with subject set to the requester.
        nullCheck: {
          nullStep: {
            ss failure;
            try {
              if (false) {
                throw (ss) null;
              }
              subject = requester;
              if (!checksEnabled) {
                break nullCheck;
              }
              if (subject != null) {
                break nullStep;
              }
            } catch (ss caught) {
              try {
                throw passThrough(caught);
              } catch (ss again) {
                failure = again;
                throw passThrough(failure);
              }
            }
            try {
              if (false) {
                throw (ss) null;
              }
              return false;
            } catch (ss caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          subject = requester;
        }
        boolean result;
        // A requester that is a com.intellij.s.X.X makes the lambda throw ss with a decoded
        // message; otherwise result becomes whether the requester is a WI, which selects the next
        // branch.
        typeCheck: {
          typeStep: {
            ss failure;
            try {
              if (false) {
                throw (ss) null;
              }
              result = subject instanceof com.intellij.s.X.X;
              if (!checksEnabled) {
                break typeCheck;
              }
              if (!result) {
                break typeStep;
              }
            } catch (ss caught) {
              try {
                throw passThrough(caught);
              } catch (ss again) {
                failure = again;
                throw passThrough(failure);
              }
            }
            try {
              // The message is built by a static method resolved through p.d, which receives a
              // decoded table entry, messageKey and an empty argument array.
              Object[] messageArgs = p.a(decode(-1449109920 - -(char) -25775,
                  1449109920 - (char) -23490, (int) seed), messageKey, new Object[0]);
              Method formatMethod = p.d(6739154935564973589L, seed);
              String message;
              try {
                message = (String) formatMethod.invoke(null, messageArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              throw new ss(message);
            } catch (ss caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          result = requester instanceof WI;
        }
        // Runs only for WI requesters when checks are on; every other requester, and every WI that
        // leaves through requestStep, goes on with result set to whether the requester is a Wk.
        requestCheck: {
          requestStep: {
            try {
              if (false) {
                throw (ss) null;
              }
              if (!checksEnabled) {
                break requestCheck;
              }
              if (!result) {
                break requestStep;
              }
            } catch (ss caught) {
              throw passThrough(caught);
            }
            WI request = (WI) requester;
            // The WR holder comes from a reflective call on the request itself, keyed by
            // resultKey, and the later checks all query this holder.
            Object[] resultArgs = p.a(resultKey);
            Method resultMethod = p.d(6744277091329205987L, seed);
            WR holder;
            try {
              holder = (WR) resultMethod.invoke(request, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The first holder check needs TRUE: an info object is fetched from this instance, its
            // String code is wrapped in a WD, and the holder is asked about it with checkKey. Any
            // other answer throws sI.
            infoCheck: {
              infoStep: {
                ss failure;
                try {
                  Boolean expected = Boolean.TRUE;
                  // The three-part key is passed as two shorts and an int, matching the split made
                  // when the keys were derived.
                  Object[] infoArgs = p.a((short) infoKeyHigh, (short) infoKeyMid, infoKeyLow);
                  Method infoMethod = p.d(6743991318066392900L, seed);
                  Object info;
                  try {
                    info = infoMethod.invoke(this, infoArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] codeArgs = p.a(codeKey);
                  Method codeMethod = p.d(6743731383342854908L, seed);
                  String code;
                  try {
                    code = (String) codeMethod.invoke(info, codeArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] checkArgs = p.a(checkKey, new WD(code));
                  Method checkMethod = p.d(6744330010389764859L, seed);
                  Object checked;
                  try {
                    checked = checkMethod.invoke(holder, checkArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  // Boolean.TRUE.equals is false for both a FALSE and a null answer, so either one
                  // leads to the sI throw below.
                  result = expected.equals(checked);
                  if (!checksEnabled) {
                    break infoCheck;
                  }
                  if (result) {
                    break infoStep;
                  }
                } catch (ss caught) {
                  try {
                    throw passThrough(caught);
                  } catch (ss again) {
                    failure = again;
                    throw passThrough(failure);
                  }
                }
                try {
                  Object[] messageArgs = p.a(decode(-1449109920 - -(char) -25776,
                      -1449109920 - -24844, (int) seed), messageKey, new Object[0]);
                  Method formatMethod = p.d(6739154935564973589L, seed);
                  String message;
                  try {
                    message = (String) formatMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  throw new sI(message);
                } catch (ss caught) {
                  failure = caught;
                }
                throw passThrough(failure);
              }
              // Reached only after the first check passed: a Function is created by a static
              // factory that takes null, an empty Class array and the value of a static field
              // found through p.c.
              Boolean expected = Boolean.TRUE;
              Object[] factoryArgs = p.a(null, new Class[]{},
                  p.c(6892617741989889277L, seed).get(null));
              Method factoryMethod = p.d(6788658135049629100L, seed);
              Object created;
              try {
                created = factoryMethod.invoke(null, factoryArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Function function = (Function) created;
              // The holder is queried again with checkKey, this time with a new WC, and the answer
              // becomes the single input to the Function built above.
              Object[] checkArgs = p.a(checkKey, new WC());
              Method checkMethod = p.d(6744330010389764859L, seed);
              Object checked;
              try {
                checked = checkMethod.invoke(holder, checkArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] applyArgs = p.a(checked);
              Method applyMethod = p.d(6724310765806093820L, seed);
              Object applied;
              try {
                applied = applyMethod.invoke(function, applyArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The Function's output is wrapped in a fresh WR under wrapKey, and that wrapper is
              // asked the s0 question; result records whether the answer was TRUE.
              WR wrapped = new WR(wrapKey, applied);
              Object[] flagArgs = p.a(checkKey, new s0());
              Method flagMethod = p.d(6744330010389764859L, seed);
              Object flagged;
              try {
                flagged = flagMethod.invoke(wrapped, flagArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              result = expected.equals(flagged);
            }
            // The branch here is inverted from the earlier checks: if the s0 answer was TRUE the
            // block falls through and throws sI, and only a non-TRUE answer reaches the holder's s
            // query below.
            wrapCheck: {
              wrapStep: {
                ss failure;
                try {
                  if (false) {
                    throw (ss) null;
                  }
                  if (!checksEnabled) {
                    break wrapCheck;
                  }
                  if (!result) {
                    break wrapStep;
                  }
                } catch (ss caught) {
                  try {
                    throw passThrough(caught);
                  } catch (ss again) {
                    failure = again;
                    throw passThrough(failure);
                  }
                }
                try {
                  Object[] messageArgs = p.a(decode(-1449109920 - -(char) -25773,
                      1449109920 - 10941, (int) seed), messageKey, new Object[0]);
                  Method formatMethod = p.d(6739154935564973589L, seed);
                  String message;
                  try {
                    message = (String) formatMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  throw new sI(message);
                } catch (ss caught) {
                  failure = caught;
                }
                throw passThrough(failure);
              }
              // result becomes whether the holder answered TRUE for a new s, and that flag decides
              // whether the flag read below takes place.
              Boolean expected = Boolean.TRUE;
              Object[] markArgs = p.a(checkKey, new s());
              Method markMethod = p.d(6744330010389764859L, seed);
              Object marked;
              try {
                marked = markMethod.invoke(holder, markArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              result = expected.equals(marked);
            }
            ss failure;
            ss last;
            // With a FALSE mark answer, control leaves through requestStep to the Wk test. With
            // TRUE, the requester's own flag is read: FALSE also leads to the Wk test, and TRUE
            // throws sG. Every ss caught in between is rethrown unchanged through pending, failure
            // or last.
            flagRethrow: {
              ss pending;
              flagError: {
                try {
                  if (false) {
                    throw (ss) null;
                  }
                  if (!checksEnabled) {
                    break requestCheck;
                  }
                  if (!result) {
                    break requestStep;
                  }
                } catch (ss caught) {
                  try {
                    throw passThrough(caught);
                  } catch (ss again) {
                    pending = again;
                    break flagError;
                  }
                }
                try {
                  try {
                    Object[] flagArgs = p.a(flagKey);
                    Method flagMethod = p.d(6744425778939265784L, seed);
                    try {
                      // The flag is read from the requester with flagKey and unboxed as a Boolean;
                      // a null reply would fail at the unboxing.
                      result = (Boolean) flagMethod.invoke(requester, flagArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (!checksEnabled) {
                      break requestCheck;
                    }
                  } catch (ss caught) {
                    pending = caught;
                    break flagError;
                  }
                  if (!result) {
                    break requestStep;
                  }
                } catch (ss caught) {
                  failure = caught;
                  break flagRethrow;
                }
                try {
                  throw new sG();
                } catch (ss caught) {
                  last = caught;
                  throw passThrough(last);
                }
              }
              try {
                throw passThrough(pending);
              } catch (ss caught) {
                failure = caught;
              }
            }
            try {
              throw passThrough(failure);
            } catch (ss caught) {
              last = caught;
            }
            throw passThrough(last);
          }
          // Also reached by WI requesters that passed through requestStep, so a requester that is
          // both WI and Wk goes through both branches.
          result = requester instanceof Wk;
        }
        // Runs only for Wk requesters when checks are on. A failed match skips straight to the
        // flag read; otherwise a parsed value must equal a hash of the info code, or sI is thrown.
        recordCheck: {
          recordStep: {
            try {
              if (false) {
                throw (ss) null;
              }
              if (!checksEnabled) {
                break recordCheck;
              }
              if (!result) {
                break recordStep;
              }
            } catch (ss caught) {
              throw passThrough(caught);
            }
            Wk record = (Wk) requester;
            try {
              // The match is asked of the record itself with the three-part match key; a FALSE
              // reply skips the value and hash steps.
              Object[] matchArgs = p.a((short) matchKeyHigh, (short) matchKeyMid, matchKeyLow);
              Method matchMethod = p.d(6734574768877914611L, seed);
              try {
                result = (Boolean) matchMethod.invoke(record, matchArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!checksEnabled) {
                break recordCheck;
              }
              if (!result) {
                break recordStep;
              }
            } catch (ss caught) {
              throw passThrough(caught);
            }
            // The record's String value is parsed by an sl instance, and a second reflective call
            // on that parser yields the candidate compared below.
            Object[] valueArgs = p.a(valueKey);
            Method valueMethod = p.d(6706276689087614551L, seed);
            String value;
            try {
              value = (String) valueMethod.invoke(record, valueArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            sl parsed = new sl(value);
            Object[] parseArgs = p.a(parseKey);
            Method parseMethod = p.d(6860874053379547742L, seed);
            String parsedValue;
            try {
              parsedValue = (String) parseMethod.invoke(parsed, parseArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            ss failure;
            // A null candidate breaks out to the sI throw below without computing a hash, so no
            // null reaches the equals call.
            hashMissing: {
              String candidate;
              try {
                if (false) {
                  throw (ss) null;
                }
                candidate = parsedValue;
                if (checksEnabled) {
                  if (candidate == null) {
                    break hashMissing;
                  }
                  candidate = parsedValue;
                }
              } catch (ss caught) {
                throw passThrough(caught);
              }
              try {
                Object[] infoArgs = p.a((short) infoKeyHigh, (short) infoKeyMid, infoKeyLow);
                Method infoMethod = p.d(6743991318066392900L, seed);
                Object info;
                try {
                  info = infoMethod.invoke(this, infoArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] codeArgs = p.a(codeKey);
                Method codeMethod = p.d(6743731383342854908L, seed);
                Object code;
                try {
                  code = codeMethod.invoke(info, codeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The hash is produced by a static method from the info code and hashKey; the code
                // is fetched exactly as in the WI branch, from this instance with the info key.
                Object[] hashArgs = p.a(code, hashKey);
                Method hashMethod = p.d(6842001032439205372L, seed);
                String hash;
                try {
                  hash = (String) hashMethod.invoke(null, hashArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // equals is called on the candidate, which is non-null here, so a null hash only
                // yields false and leads to the sI throw.
                result = candidate.equals(hash);
                if (!checksEnabled) {
                  break recordCheck;
                }
                if (result) {
                  break recordStep;
                }
              } catch (ss caught) {
                try {
                  throw passThrough(caught);
                } catch (ss again) {
                  failure = again;
                  throw passThrough(failure);
                }
              }
            }
            // Reached when the candidate is null or differs from the hash.
            try {
              Object[] messageArgs = p.a(decode(-1449109920 - -(char) -25774,
                  -1449109920 - -30083, (int) seed), messageKey, new Object[0]);
              Method formatMethod = p.d(6739154935564973589L, seed);
              String message;
              try {
                message = (String) formatMethod.invoke(null, messageArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              throw new sI(message);
            } catch (ss caught) {
              failure = caught;
            }
            throw passThrough(failure);
          }
          // Every requester that is not stopped above ends here, including ones of neither type,
          // and the requester's flag becomes the result the final block tests.
          Object[] flagArgs = p.a(flagKey);
          Method flagMethod = p.d(6744425778939265784L, seed);
          try {
            result = (Boolean) flagMethod.invoke(requester, flagArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ss failure;
        ss last;
        // With checks on, a FALSE flag makes the lambda return true; a TRUE flag leads to a throw,
        // sG for an si requester and s1 for any other.
        finalCheck: {
          try {
            if (false) {
              throw (ss) null;
            }
            if (!checksEnabled) {
              return result;
            }
            // The flag is inverted here: result is set to true before returning, so this path only
            // ever returns true.
            if (!result) {
              result = true;
              return result;
            }
          } catch (ss caught) {
            try {
              throw passThrough(caught);
            } catch (ss again) {
              failure = again;
              break finalCheck;
            }
          }
          expiryCheck: {
            try {
              try {
                if (false) {
                  throw (ss) null;
                }
                if (!(requester instanceof si)) {
                  break expiryCheck;
                }
              } catch (ss caught) {
                failure = caught;
                break finalCheck;
              }
              throw new sG();
            } catch (ss caught) {
              last = caught;
              throw passThrough(last);
            }
          }
          // The requester supplies a Date through a reflective call keyed by the three-part date
          // key, and that Date is carried in the s1 thrown with expiryKey.
          Object[] dateArgs = p.a((short) dateKeyHigh, (short) dateKeyMid, dateKeyLow);
          Method dateMethod = p.d(6840751482038064484L, seed);
          Date date;
          try {
            date = (Date) dateMethod.invoke(requester, dateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          throw new s1(date, expiryKey);
        }
        // failure is set only when an ss was caught inside finalCheck; it is rethrown as the same
        // object through last.
        try {
          throw passThrough(failure);
        } catch (ss caught) {
          last = caught;
        }
        throw passThrough(last);
      } catch (Throwable undeclared) {
        // Any Throwable from the lambda, checked or not, leaves through rethrow, so the functional
        // interface needs no throws clause.
        throw rethrow(undeclared);
      }
    };
  }



  /**
   * Builds a message by formatting one decoded table entry with two others, all under a fixed
   * seed, and throws it as an IllegalStateException; the errorCode argument does not affect the
   * text.
   */
  private static void throwIllegalState(int errorCode) {
    long seed = 116517118126626L;
    String errorMsg = String.format(decode(1049608560 + 17925, 1049608560 + (char) -29525, (int) seed),
        decode(1049608560 + 17924, 1049608560 + 25954, (int) seed), decode(1049608560 + 17927, -1049608560 - 17609, (int) seed));
    throw new IllegalStateException(errorMsg);
  }
  /**
   * Holds the unmasked entries written once by the static initializer; decode reads an entry from
   * it the first time that index is requested.
   */
  private static final String[] strings;

  /**
   * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception object.
   */
  private static Exception passThrough(Exception ex) { return ex; }

  /**
   * Has seven slots, one for each entry in strings; decode fills a slot the first time its index
   * is asked for and returns the cached String after that.
   */
  private static final String[] cache;

  // Unpacks the encoded string table and prepares the decode cache
  static {
    // Seven slots are filled across both packed tables together; an eighth chunk would overrun
    // this array.
    String[] decoded = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // The first chunk length is fixed; each later length is read from the character that follows
    // the previous chunk, so offset moves by the chunk length to land on it.
    char chunkLength = '\u001f';
    int offset = -1;
    outer:
    while (true) {
      // Chunks of the first table are unmasked with key 60; continue outer resets this key for
      // each chunk of that table.
      int key = 60;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int keyCopy = key;
        int pending;
        // A chunk with more than one character starts with pending set, so the end test runs
        // before the first character; a single-character chunk goes straight to unmasking.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyValue = keyCopy;
            limit = limitCopy;
            // Once pos reaches the chunk length the buffer is fully unmasked, and it is interned
            // and stored.
            if (limitCopy <= pos) {
              String value = new String(buffer).intern();
              int limitValue = limit;
              // Stage -1 handles chunks of the first table; stage 0 handles the second table,
              // which uses key 12 and a first chunk length of 22.
              switch (currentStage) {
                case 0:
                  decoded[count++] = value;
                  // If another chunk remains, its length is the character at the new offset, and
                  // the break leads to the code that moves past that length character and reads
                  // the next chunk.
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  // Publishing strings and allocating cache happen only after the last chunk of
                  // the second table, so decode cannot run on a half-filled table.
                  strings = decoded;
                  cache = new String[7];
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  // After the first table ends, the same loop switches to the second table by
                  // resetting packed, its length, the chunk length and the offset.
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u0016';
                  offset = -1;
                  break;
              }
              // Both the switch to the second table and each further chunk of it pass through
              // here, which sets the key to 12 and stage 0 for the next pass.
              key = 12;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int keyValue = keyCopy;
          char[] target = buffer;
          int index = pos;
          while (true) {
            char[] targetCopy = target;
            int indexCopy = index;
            int currentKey = keyValue;
            char current = target[index];
            int mask;
            // The mask cycles with a period of seven positions; for example, position 9 gives 9 %
            // 7 = 2 and mask 100.
            switch (pos % 7) {
              case 0: mask = 56; break;
              case 1: mask = 105; break;
              case 2: mask = 100; break;
              case 3: mask = 94; break;
              case 4: mask = 95; break;
              case 5: mask = 10; break;
              default: mask = 93; break;
            }
            // Each character is XORed with the key XORed with the position mask; with key 60 at
            // position 9 that is 60 ^ 100 = 88.
            targetCopy[indexCopy] = (char) (current ^ (currentKey ^ mask));
            pos++;
            // For a nonzero key, one character is unmasked per pass, and setting pending makes the
            // end-of-chunk test run before the next character.
            if (keyCopy != 0) {
              pending = 1;
              break;
            }
            keyValue = keyCopy;
            target = buffer;
            index = keyCopy;
          }
        }
      }
    }
  }

  // Decodes one entry of the string table on first use and caches it
  private static String decode(int enIndex, int buildNumOffset, int xorInitialSeed) {
        // The index is the low 16 bits of enIndex XOR the seed XOR a fixed mask; it must fall
        // between 0 and 6, or the cache access throws ArrayIndexOutOfBoundsException.
        int idx = (enIndex ^ xorInitialSeed ^ 0xffffad53) & 0xffff;
        // Decoding happens only on the first request for an index; later calls skip straight to
        // the cached String.
        if (cache[idx] == null) {
            final char[] asciiNum = strings[idx].toCharArray();
            // The low byte of the stored entry's first character selects a shift from the table
            // below; all 256 byte values are covered, 255 through the default.
            final int asciiSum = asciiNum[0] & 0xff;

            int initialS1;
            switch(asciiSum) {
                case 0: initialS1 = 31; break;
                case 1: initialS1 = 149; break;
                case 2: initialS1 = 54; break;
                case 3: initialS1 = 70; break;
                case 4: initialS1 = 211; break;
                case 5: initialS1 = 79; break;
                case 6: initialS1 = 104; break;
                case 7: initialS1 = 111; break;
                case 8: initialS1 = 22; break;
                case 9: initialS1 = 156; break;
                case 10: initialS1 = 186; break;
                case 11: initialS1 = 33; break;
                case 12: initialS1 = 145; break;
                case 13: initialS1 = 76; break;
                case 14: initialS1 = 247; break;
                case 15: initialS1 = 23; break;
                case 16: initialS1 = 175; break;
                case 17: initialS1 = 6; break;
                case 18: initialS1 = 206; break;
                case 19: initialS1 = 254; break;
                case 20: initialS1 = 109; break;
                case 21: initialS1 = 153; break;
                case 22: initialS1 = 246; break;
                case 23: initialS1 = 32; break;
                case 24: initialS1 = 110; break;
                case 25: initialS1 = 215; break;
                case 26: initialS1 = 172; break;
                case 27: initialS1 = 242; break;
                case 28: initialS1 = 180; break;
                case 29: initialS1 = 134; break;
                case 30: initialS1 = 95; break;
                case 31: initialS1 = 102; break;
                case 32: initialS1 = 250; break;
                case 33: initialS1 = 208; break;
                case 34: initialS1 = 52; break;
                case 35: initialS1 = 255; break;
                case 36: initialS1 = 230; break;
                case 37: initialS1 = 41; break;
                case 38: initialS1 = 98; break;
                case 39: initialS1 = 123; break;
                case 40: initialS1 = 4; break;
                case 41: initialS1 = 193; break;
                case 42: initialS1 = 201; break;
                case 43: initialS1 = 106; break;
                case 44: initialS1 = 154; break;
                case 45: initialS1 = 103; break;
                case 46: initialS1 = 176; break;
                case 47: initialS1 = 240; break;
                case 48: initialS1 = 90; break;
                case 49: initialS1 = 124; break;
                case 50: initialS1 = 74; break;
                case 51: initialS1 = 67; break;
                case 52: initialS1 = 105; break;
                case 53: initialS1 = 86; break;
                case 54: initialS1 = 119; break;
                case 55: initialS1 = 182; break;
                case 56: initialS1 = 148; break;
                case 57: initialS1 = 37; break;
                case 58: initialS1 = 83; break;
                case 59: initialS1 = 28; break;
                case 60: initialS1 = 3; break;
                case 61: initialS1 = 122; break;
                case 62: initialS1 = 152; break;
                case 63: initialS1 = 13; break;
                case 64: initialS1 = 61; break;
                case 65: initialS1 = 217; break;
                case 66: initialS1 = 93; break;
                case 67: initialS1 = 42; break;
                case 68: initialS1 = 170; break;
                case 69: initialS1 = 45; break;
                case 70: initialS1 = 167; break;
                case 71: initialS1 = 117; break;
                case 72: initialS1 = 49; break;
                case 73: initialS1 = 223; break;
                case 74: initialS1 = 227; break;
                case 75: initialS1 = 249; break;
                case 76: initialS1 = 209; break;
                case 77: initialS1 = 185; break;
                case 78: initialS1 = 238; break;
                case 79: initialS1 = 139; break;
                case 80: initialS1 = 27; break;
                case 81: initialS1 = 115; break;
                case 82: initialS1 = 137; break;
                case 83: initialS1 = 62; break;
                case 84: initialS1 = 46; break;
                case 85: initialS1 = 2; break;
                case 86: initialS1 = 69; break;
                case 87: initialS1 = 168; break;
                case 88: initialS1 = 29; break;
                case 89: initialS1 = 1; break;
                case 90: initialS1 = 128; break;
                case 91: initialS1 = 195; break;
                case 92: initialS1 = 50; break;
                case 93: initialS1 = 178; break;
                case 94: initialS1 = 219; break;
                case 95: initialS1 = 43; break;
                case 96: initialS1 = 113; break;
                case 97: initialS1 = 136; break;
                case 98: initialS1 = 251; break;
                case 99: initialS1 = 51; break;
                case 100: initialS1 = 34; break;
                case 101: initialS1 = 15; break;
                case 102: initialS1 = 158; break;
                case 103: initialS1 = 244; break;
                case 104: initialS1 = 114; break;
                case 105: initialS1 = 165; break;
                case 106: initialS1 = 135; break;
                case 107: initialS1 = 127; break;
                case 108: initialS1 = 163; break;
                case 109: initialS1 = 160; break;
                case 110: initialS1 = 205; break;
                case 111: initialS1 = 202; break;
                case 112: initialS1 = 144; break;
                case 113: initialS1 = 164; break;
                case 114: initialS1 = 81; break;
                case 115: initialS1 = 44; break;
                case 116: initialS1 = 214; break;
                case 117: initialS1 = 97; break;
                case 118: initialS1 = 191; break;
                case 119: initialS1 = 197; break;
                case 120: initialS1 = 101; break;
                case 121: initialS1 = 132; break;
                case 122: initialS1 = 53; break;
                case 123: initialS1 = 138; break;
                case 124: initialS1 = 253; break;
                case 125: initialS1 = 25; break;
                case 126: initialS1 = 228; break;
                case 127: initialS1 = 30; break;
                case 128: initialS1 = 18; break;
                case 129: initialS1 = 75; break;
                case 130: initialS1 = 12; break;
                case 131: initialS1 = 19; break;
                case 132: initialS1 = 87; break;
                case 133: initialS1 = 118; break;
                case 134: initialS1 = 10; break;
                case 135: initialS1 = 107; break;
                case 136: initialS1 = 108; break;
                case 137: initialS1 = 92; break;
                case 138: initialS1 = 221; break;
                case 139: initialS1 = 66; break;
                case 140: initialS1 = 174; break;
                case 141: initialS1 = 226; break;
                case 142: initialS1 = 234; break;
                case 143: initialS1 = 171; break;
                case 144: initialS1 = 57; break;
                case 145: initialS1 = 133; break;
                case 146: initialS1 = 84; break;
                case 147: initialS1 = 207; break;
                case 148: initialS1 = 55; break;
                case 149: initialS1 = 189; break;
                case 150: initialS1 = 236; break;
                case 151: initialS1 = 177; break;
                case 152: initialS1 = 71; break;
                case 153: initialS1 = 7; break;
                case 154: initialS1 = 184; break;
                case 155: initialS1 = 77; break;
                case 156: initialS1 = 140; break;
                case 157: initialS1 = 173; break;
                case 158: initialS1 = 196; break;
                case 159: initialS1 = 233; break;
                case 160: initialS1 = 200; break;
                case 161: initialS1 = 142; break;
                case 162: initialS1 = 155; break;
                case 163: initialS1 = 60; break;
                case 164: initialS1 = 64; break;
                case 165: initialS1 = 192; break;
                case 166: initialS1 = 0; break;
                case 167: initialS1 = 204; break;
                case 168: initialS1 = 16; break;
                case 169: initialS1 = 151; break;
                case 170: initialS1 = 131; break;
                case 171: initialS1 = 35; break;
                case 172: initialS1 = 125; break;
                case 173: initialS1 = 94; break;
                case 174: initialS1 = 245; break;
                case 175: initialS1 = 72; break;
                case 176: initialS1 = 48; break;
                case 177: initialS1 = 58; break;
                case 178: initialS1 = 203; break;
                case 179: initialS1 = 130; break;
                case 180: initialS1 = 216; break;
                case 181: initialS1 = 39; break;
                case 182: initialS1 = 218; break;
                case 183: initialS1 = 63; break;
                case 184: initialS1 = 99; break;
                case 185: initialS1 = 82; break;
                case 186: initialS1 = 194; break;
                case 187: initialS1 = 5; break;
                case 188: initialS1 = 212; break;
                case 189: initialS1 = 213; break;
                case 190: initialS1 = 241; break;
                case 191: initialS1 = 198; break;
                case 192: initialS1 = 248; break;
                case 193: initialS1 = 222; break;
                case 194: initialS1 = 181; break;
                case 195: initialS1 = 91; break;
                case 196: initialS1 = 85; break;
                case 197: initialS1 = 183; break;
                case 198: initialS1 = 26; break;
                case 199: initialS1 = 120; break;
                case 200: initialS1 = 199; break;
                case 201: initialS1 = 59; break;
                case 202: initialS1 = 187; break;
                case 203: initialS1 = 24; break;
                case 204: initialS1 = 161; break;
                case 205: initialS1 = 179; break;
                case 206: initialS1 = 38; break;
                case 207: initialS1 = 243; break;
                case 208: initialS1 = 162; break;
                case 209: initialS1 = 96; break;
                case 210: initialS1 = 235; break;
                case 211: initialS1 = 9; break;
                case 212: initialS1 = 150; break;
                case 213: initialS1 = 89; break;
                case 214: initialS1 = 157; break;
                case 215: initialS1 = 225; break;
                case 216: initialS1 = 78; break;
                case 217: initialS1 = 188; break;
                case 218: initialS1 = 36; break;
                case 219: initialS1 = 147; break;
                case 220: initialS1 = 126; break;
                case 221: initialS1 = 224; break;
                case 222: initialS1 = 65; break;
                case 223: initialS1 = 11; break;
                case 224: initialS1 = 68; break;
                case 225: initialS1 = 17; break;
                case 226: initialS1 = 56; break;
                case 227: initialS1 = 80; break;
                case 228: initialS1 = 100; break;
                case 229: initialS1 = 112; break;
                case 230: initialS1 = 239; break;
                case 231: initialS1 = 169; break;
                case 232: initialS1 = 232; break;
                case 233: initialS1 = 146; break;
                case 234: initialS1 = 141; break;
                case 235: initialS1 = 237; break;
                case 236: initialS1 = 159; break;
                case 237: initialS1 = 143; break;
                case 238: initialS1 = 20; break;
                case 239: initialS1 = 116; break;
                case 240: initialS1 = 88; break;
                case 241: initialS1 = 210; break;
                case 242: initialS1 = 166; break;
                case 243: initialS1 = 47; break;
                case 244: initialS1 = 8; break;
                case 245: initialS1 = 121; break;
                case 246: initialS1 = 40; break;
                case 247: initialS1 = 229; break;
                case 248: initialS1 = 231; break;
                case 249: initialS1 = 129; break;
                case 250: initialS1 = 21; break;
                case 251: initialS1 = 73; break;
                case 252: initialS1 = 14; break;
                case 253: initialS1 = 190; break;
                case 254: initialS1 = 220; break;
                default: initialS1 = 252; break;
            }

            // The same shift is subtracted from both starting states, so it ties both streams to
            // the entry's first character.
            final int shift = initialS1;
            int mixed;
            // s1 starts as the low byte of buildNumOffset XOR the seed, minus the shift, wrapped
            // into 0 to 255; for example, low byte 10 with shift 31 gives -21, then 235.
            int s1 = ((mixed = buildNumOffset ^ xorInitialSeed) & 0xff) - shift;
            if (s1 < 0)
              s1 += 256;
            // s2 is formed the same way from bits 8 to 15 of the same mixed value.
            int s2 = ((mixed & 0xffff) >>> 8) - shift;
            if (s2 < 0)
              s2 += 256;
            // Characters at even positions use s1 and those at odd positions use s2, so the two
            // states advance separately along the string.
            for (int index = 0; index < asciiNum.length; index++) {
              int parity = index % 2;
              int pos = index;
              char current = asciiNum[pos];
              if (parity == 0) {
                asciiNum[pos] = (char) (current ^ s1);
                // The state rotates right by three within eight bits and is XORed with the
                // character just decoded; for example, 235 rotates to 125 before that XOR.
                s1 = ((s1 >>> 3 | s1 << 5) ^ asciiNum[index]) & 0xff;
              } else {
                asciiNum[pos] = (char) (current ^ s2);
                s2 = ((s2 >>> 3 | s2 << 5) ^ asciiNum[index]) & 0xff;
              }
            }
            // Interning makes repeated decodes of an index share one String, and storing it here
            // means the next call skips the loop.
            cache[idx] = new String(asciiNum).intern();

        }
        // Returns the cached String whether it was decoded in this call or in an earlier one.
        return cache[idx];

  }
  /**
   * The cast to T is unchecked, so the compiler accepts throwing any Throwable from a method that
   * declares none. The RuntimeException return type lets callers write throw rethrow(x) so the
   * flow analysis sees a throw, although the method itself never returns.
   */
  private static<T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }
}
