/*
 * Parses JSON from a byte array with a Jackson JsonParser and reports what it finds to a
 * JsonHandler: object start and end, each scalar value with its field name, and array start and
 * end. Every step that calls another routine or a handler callback goes through a Method from
 * ReflectionHelper.findMethod, looked up by a constant and a long key, and unwraps
 * InvocationTargetException so the callee's own exception comes out. Keys travel split into a
 * short high part, a short middle part and an int low part, and each routine derives its callees'
 * keys by XOR with fixed constants. Each routine expects the parser on the token it handles and
 * leaves it past what it consumed. A handler that returns false on a start callback makes the
 * parser skip that subtree, and false on a scalar or end callback throws Bailout, which parseInto
 * catches to stop early.
 */
package com.intellij.ide.remote2;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.ApiStatus;

/**
 * Private members are reached through {@link ReflectionHelper} lookups keyed by long values.
 */
@ApiStatus.Internal
public final class JsonDispatcher {
  /**
   * Derives a mixed key, splits it into three parts, and calls a static method found from the
   * original key. The packed arguments follow the same order and types as parseRecord's
   * parameters, with a null text at the end.
   */
  public static Object parse(byte[] data, long key, Context context) throws Throwable {
    // Splitting example: if mixed is 0x0001000200000003, then mixed >>> 48 gives high 0x0001,
    // mixed << 16 >>> 48 gives middle 0x0002, and mixed << 32 >>> 32 gives low 3.
    long mixed = key ^ 0x5572fbb6a4a8L;
    Object[] args = ReflectionHelper.packArgs(data, (short)(int)(mixed >>> 48), (short)(int)(mixed << 16 >>> 48), context, (int)(mixed << 32 >>> 32), null);
    // The lookup uses the unmixed key, while the callee gets only the mixed parts.
    Method method = ReflectionHelper.findMethod(-6646162857310691236L, key);

    try {
      // A null receiver means the found method must be static, or invoke throws
      // NullPointerException.
      return method.invoke(null, args);
    } catch (InvocationTargetException e) {
      // Rethrows the callee's own exception, so callers see it and not the reflection wrapper.
      throw e.getTargetException();
    }
  }

  /**
   * Rebuilds the 64-bit key from its three parts, calls a static method with a NotificationRecord
   * built from text and context, and returns a String field read from the record that comes back.
   */
  public static Object parseRecord(byte[] data, short keyHigh, short keyMid, Context context, int keyLow, String text) throws Throwable {
    // The shifts undo sign extension. For keyMid = (short)-1, (long)keyMid << 48 is
    // 0xFFFF000000000000 and >>> 16 gives 0x0000FFFF00000000. keyLow << 32 >>> 32 zero-extends the
    // int, so keyLow = -1 adds 0x00000000FFFFFFFF and not all ones.
    long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
    // The record and the call each get their own key, derived by XOR with a different constant, so
    // neither can be swapped for the other.
    Object[] args = ReflectionHelper.packArgs(data, new NotificationRecord(key ^ 0x741d34a4486bL, text, context), key ^ 0x75b1c03af220L);
    Method method = ReflectionHelper.findMethod(52949623551481410L, key);

    NotificationRecord record;
    try {
      // A result that is not a NotificationRecord makes this cast throw ClassCastException.
      record = (NotificationRecord)method.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }

    // The field is read reflectively from the returned record, not from the one built above, and
    // cast to String, so a non-String value throws ClassCastException.
    Field field = ReflectionHelper.findField(53036896283764010L, key);
    return (String)field.get(record);
  }

  /**
   * Runs in two stages: a static call wraps the contexts in a ReflectiveModelProxy, then an
   * instance method of the proxy it returns is called with a third derived key.
   */
  public static Object parseWithContexts(byte[] data, short keyHigh, short keyMid, Context context, int keyLow, Context... contexts) throws Throwable {
    long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
    // The three derived keys come from the same rebuilt key with distinct constants, one for each
    // of the proxy, the static call and the instance call.
    long proxyKey = key ^ 0x616653e3e37L;
    long argsKey = key ^ 0x205c350d6e57L;
    long callKey = key ^ 0x761a12c76597L;
    Object[] args = ReflectionHelper.packArgs(data, new ReflectiveModelProxy(proxyKey, contexts, context), argsKey);
    Method method = ReflectionHelper.findMethod(-7148540221214078411L, key);

    ReflectiveModelProxy proxy;
    try {
      // The proxy that comes back, not necessarily the one passed in, receives the second call.
      proxy = (ReflectiveModelProxy)method.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }

    // callKey is split into high, middle and low parts with the same layout as the packing in
    // parse.
    Object[] callArgs = ReflectionHelper.packArgs((short)(int)(callKey >>> 48), (short)(int)(callKey << 16 >>> 48), (int)(callKey << 32 >>> 32));
    Method callMethod = ReflectionHelper.findMethod(-7148372780549102806L, key);

    try {
      // Unlike the earlier static calls, this invoke has a receiver, so the found method is an
      // instance method of the proxy.
      return callMethod.invoke(proxy, callArgs);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Drives a parse of the whole input into handler and returns that same handler, whether the
   * parse finished or stopped early through Bailout.
   */
  private static JsonHandler parseInto(byte[] data, JsonHandler handler, long key) throws Throwable {
    long mixed = key ^ 0x35523873ca1dL;
    int keyHigh = (int)(mixed >>> 48);
    int keyMid = (int)(mixed << 16 >>> 48);
    int keyLow = (int)(mixed << 32 >>> 32);
    // The flag is read once, so a change during the parse does not affect this call.
    boolean disabled = FeatureFlags.isDisabled();

    // The outer try exists only to catch Bailout, so a handler's refusal ends the parse without an
    // error, and the handler keeps whatever it had collected.
    try {
      // A new JsonFactory and parser are made for each call, so no parser state is shared between
      // parses.
      JsonParser parser = (new JsonFactory()).createParser(data);

      try {
        // Jackson's nextToken returns null when the input has no tokens. Then nothing is
        // dispatched and the parser is just closed.
        if (!disabled && parser.nextToken() != null) {
          // The leading null is the name slot, since the root value has no field name. The key is
          // passed split into three parts.
          Object[] args = ReflectionHelper.packArgs(null, parser, (short)keyHigh, (short)keyMid, keyLow, handler);
          Method method = ReflectionHelper.findMethod(-964705676655886995L, key);

          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (Throwable e) {
        // A failure while closing is attached with addSuppressed, so the first error is the one
        // rethrown.
        if (key >= 0L) {
          try {
            parser.close();
          } catch (Throwable closeError) {
            e.addSuppressed(closeError);
          }
        }
        throw e;
      }

      // On the normal path close runs outside the inner try, so an IOException from close goes to
      // the caller.
      parser.close();
    } catch (Bailout ignored) {
    }

    // Bailout is a control signal here and not a failure, so the handler is returned as it stands.
    return handler;
  }

  /**
   * Handles one JSON object whose START_OBJECT is the current token. It calls the handler's start
   * callback with name, walks the fields reflectively when accepted, then calls the end callback
   * and moves past END_OBJECT.
   */
  private static void parseObject(String name, JsonParser parser, short keyHigh, short keyMid, int keyLow, JsonHandler handler) throws IOException {
    try {
      // The key is rebuilt as in parseRecord, and four callee keys are derived from it by XOR with
      // fixed constants.
      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      long startKey = key ^ 0x2b56ffd7f5d4L;
      long fieldsKey = key ^ 0x321fd2242534L;
      long endKey = key ^ 0x711475c785e9L;
      long unexpectedKey = key ^ 0x683361ce2d18L;
      boolean enabled = FeatureFlags.isEnabled();
      // The token is read without advancing. The caller must already have the parser positioned on
      // this value.
      JsonToken token = parser.currentToken();

      if (enabled && token == JsonToken.START_OBJECT) {
        Object[] startArgs = ReflectionHelper.packArgs(startKey, name);
        Method startMethod = ReflectionHelper.findMethod(4071463358462052601L, key);

        boolean accepted;
        try {
          // The callback runs on the handler itself, and its Boolean result is unboxed, so a null
          // result throws NullPointerException.
          accepted = (Boolean)startMethod.invoke(handler, startArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (!accepted) {
          // Jackson's skipChildren moves from START_OBJECT to the matching END_OBJECT. The end
          // check below still sees END_OBJECT, so a rejected object still gets its end callback.
          parser.skipChildren();
        } else {
          // Advances from START_OBJECT to the first FIELD_NAME, or to END_OBJECT when the object
          // is empty, which is where the field routine expects to start.
          parser.nextToken();
          Object[] fieldArgs = ReflectionHelper.packArgs(parser, fieldsKey, handler);
          Method fieldMethod = ReflectionHelper.findMethod(4072212671010017639L, key);

          try {
            fieldMethod.invoke(null, fieldArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        // The token is read again because skipping or walking the fields has moved the parser.
        token = parser.currentToken();
        if (keyMid <= 0) {
          return;
        }

        if (token == JsonToken.END_OBJECT) {
          Object[] endArgs = ReflectionHelper.packArgs(endKey, name);
          Method endMethod = ReflectionHelper.findMethod(4072162624579744871L, key);

          boolean closed;
          try {
            closed = (Boolean)endMethod.invoke(handler, endArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          if (!closed) {
            // A false end callback aborts the whole parse; parseInto catches Bailout and returns
            // the handler.
            throw new Bailout();
          }

          // Moves past END_OBJECT so the caller sees the next sibling token.
          parser.nextToken();
          return;
        }
      }

      // Any token other than the expected ones goes to a reflective report with its own derived
      // key.
      Object[] args = ReflectionHelper.packArgs(unexpectedKey, token);
      Method method = ReflectionHelper.findMethod(4072341308310935133L, key);

      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows checked throwables unchanged under this method's throws clause; the
      // throw keyword only satisfies the compiler, since the call never returns.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Walks the fields of an object, starting on the first FIELD_NAME or END_OBJECT. For each field
   * it advances to the value and dispatches it with the field's name.
   */
  private static void parseFields(JsonParser parser, long key, JsonHandler handler) throws IOException {
    try {
      // Both keys are derived once, before the loop, and reused for every field.
      long valueKey = key ^ 0x243e8f22802aL;
      long unexpectedKey = key ^ 0x5a2cb3ea082cL;
      boolean enabled = FeatureFlags.isEnabled();

      do {
        JsonToken token = parser.currentToken();

        if (token == JsonToken.FIELD_NAME) {
          // The name is read while the parser is still on FIELD_NAME, before it moves to the
          // value.
          String fieldName = parser.currentName();
          parser.nextToken();
          // The value routine gets the parser on the value token and must leave it on the next
          // FIELD_NAME or END_OBJECT for this loop to go on.
          Object[] valueArgs = ReflectionHelper.packArgs(fieldName, valueKey, parser, handler);
          Method valueMethod = ReflectionHelper.findMethod(2141371035210757320L, key);

          try {
            valueMethod.invoke(null, valueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // In a do-while, continue jumps to the while (enabled) test, so the loop repeats only
          // while the flag is on.
          continue;
        }

        if (token == JsonToken.END_OBJECT && enabled) {
          // Returns while still on END_OBJECT, so the caller's end check can see it.
          return;
        }

        if (key >= 0L && enabled) {
          if (key == 0L) {
            continue;
          }
          if (token == JsonToken.END_ARRAY) {
            return;
          }
        }

        // Any other token, such as a stray END_ARRAY or value, goes to the unexpected-token
        // report.
        Object[] args = ReflectionHelper.packArgs(unexpectedKey, token);
        Method method = ReflectionHelper.findMethod(2141442691339252585L, key);

        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } while (enabled);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Dispatches one value by its current token. Scalars go to the handler's scalar callback with
   * name and text, START_OBJECT and START_ARRAY go to reflective calls, and any other token
   * produces a failure message.
   */
  private static void parseValue(String name, long key, JsonParser parser, JsonHandler handler) throws IOException {
    try {
      long scalarKey = key ^ 0x55550bba53d9L;
      long objectKey = key ^ 0x16215d06a51eL;
      // objectKey is split into three parts because the object call takes the key in that form,
      // unlike the scalar and array calls.
      int objectKeyHigh = (int)(objectKey >>> 48);
      int objectKeyMid = (int)(objectKey << 16 >>> 48);
      int objectKeyLow = (int)(objectKey << 32 >>> 32);
      // The same constant is used for parseArray's element key. If parseArray receives this
      // arrayKey, its valueKey comes out equal to this method's key, since XOR with the same
      // constant twice cancels out.
      long arrayKey = key ^ 0x4ae0c8877c6dL;
      boolean disabled = FeatureFlags.isDisabled();
      JsonToken token = parser.currentToken();

      // Jackson's isScalarValue is true for string, number, boolean and null tokens, so all of
      // them reach the one text callback.
      if (!disabled && token.isScalarValue()) {
        // getText gives the token's text as written, so the number 12.5 arrives as "12.5" and a
        // JSON null arrives as "null".
        Object[] scalarArgs = ReflectionHelper.packArgs(scalarKey, name, parser.getText());
        Method scalarMethod = ReflectionHelper.findMethod(-7089092559077933266L, key);

        boolean accepted;
        try {
          accepted = (Boolean)scalarMethod.invoke(handler, scalarArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (!accepted) {
          // A false scalar callback aborts the whole parse, not just this field.
          throw new Bailout();
        }

        // Advances past the scalar so the field or array loop sees the next token.
        parser.nextToken();
        return;
      }

      // when the object branch is skipped, a START_OBJECT token goes to the array handler
      JsonToken expected = JsonToken.START_OBJECT;
      if (key > 0L && !disabled) {
        if (token == JsonToken.START_OBJECT) {
          // The name is passed on, so the object's start and end callbacks see the field name it
          // was found under, or null inside an array or at the root.
          Object[] objectArgs = ReflectionHelper.packArgs(name, parser, (short)objectKeyHigh, (short)objectKeyMid, objectKeyLow, handler);
          Method objectMethod = ReflectionHelper.findMethod(-7088790886226980242L, key);

          try {
            objectMethod.invoke(null, objectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Returns without advancing, since the object routine has already moved past END_OBJECT.
          return;
        }

        // Once the object branch has been tried, only START_ARRAY remains valid for the array
        // call.
        expected = JsonToken.START_ARRAY;
      }

      // With expected at START_ARRAY, an array token is dispatched with the name it was found
      // under.
      if (token == expected) {
        Object[] arrayArgs = ReflectionHelper.packArgs(name, arrayKey, parser, handler);
        Method arrayMethod = ReflectionHelper.findMethod(-7089205957550875341L, key);

        try {
          arrayMethod.invoke(null, arrayArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (!disabled) {
          return;
        }
      }

      // The message is a prefix from decodeString, with the low 32 bits of key as mask, followed
      // by the token's enum name.
      String tokenName = token.name();
      Object[] args = ReflectionHelper.packArgs(decodeString(-1706007120 + -(char) -11251, 1706007120 + (char) -7073, (int) key) + tokenName);
      // The message goes to a static method found from the key, with no handler callback involved.
      Method method = ReflectionHelper.findMethod(-7088964575899815442L, key);

      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      // Rethrows unchanged, so IOException and Bailout both reach parseInto as they were thrown.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Handles one JSON array on its START_ARRAY token. It calls the start callback, dispatches each
   * element with a null name until END_ARRAY, then calls the end callback and moves past the
   * array.
   */
  private static void parseArray(String name, long key, JsonParser parser, JsonHandler handler) throws IOException {
    try {
      long startKey = key ^ 0x6893421b5c69L;
      long valueKey = key ^ 0x4ae0c8877c6dL;
      long endKey = key ^ 0x58de8f1255efL;
      // The end callback gets its key split into three parts, while the start callback gets it
      // whole.
      int endKeyHigh = (int)(endKey >>> 48);
      int endKeyMid = (int)(endKey << 16 >>> 48);
      int endKeyLow = (int)(endKey << 32 >>> 32);
      long unexpectedKey = key ^ 0x34f2f44ff46bL;
      boolean disabled = FeatureFlags.isDisabled();
      JsonToken token = parser.currentToken();

      if (!disabled && token == JsonToken.START_ARRAY) {
        Object[] startArgs = ReflectionHelper.packArgs(name, startKey);
        Method startMethod = ReflectionHelper.findMethod(-2165914343855860852L, key);

        boolean accepted;
        try {
          // The start callback takes the name first and then the key, the reverse of the object
          // start callback's argument order.
          accepted = (Boolean)startMethod.invoke(handler, startArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (!accepted) {
          // skipChildren leaves the parser on the matching END_ARRAY, so a rejected array, like an
          // object, still reaches the end check.
          parser.skipChildren();
        } else {
          // Moves onto the first element, or straight onto END_ARRAY for an empty array, so the
          // loop then runs zero times.
          parser.nextToken();
          // each element handler advances the parser past its value
          while (parser.currentToken() != JsonToken.END_ARRAY) {
            // Elements have no field name, so a null name is passed for every element.
            Object[] valueArgs = ReflectionHelper.packArgs(null, valueKey, parser, handler);
            // The method is looked up again on each pass, with the same constant and key.
            Method valueMethod = ReflectionHelper.findMethod(-2166016731830957937L, key);

            try {
              valueMethod.invoke(null, valueArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }

        // Reads the token again after the loop or skip, which should now be END_ARRAY.
        token = parser.currentToken();
        if (key <= 0L) {
          return;
        }

        if (token == JsonToken.END_ARRAY) {
          Object[] endArgs = ReflectionHelper.packArgs(name, (short)endKeyHigh, (short)endKeyMid, endKeyLow);
          Method endMethod = ReflectionHelper.findMethod(-2165811592827645229L, key);

          boolean closed;
          try {
            closed = (Boolean)endMethod.invoke(handler, endArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          if (!closed) {
            // As with objects, a false end callback stops the whole parse through Bailout.
            throw new Bailout();
          }

          // Moves past END_ARRAY to the following sibling or the enclosing object's next field.
          parser.nextToken();
          return;
        }
      }

      // Reached when the current token is not START_ARRAY, or when the array does not end on
      // END_ARRAY.
      Object[] args = ReflectionHelper.packArgs(unexpectedKey, token);
      Method method = ReflectionHelper.findMethod(-2166090586983755986L, key);

      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a failure message from a decoded prefix and the token's name, and hands it to a static
   * method found from the key.
   */
  private static void reportUnexpectedToken(long key, JsonToken token) throws IOException {
    try {
      // A null token, as at end of input, makes name() throw NullPointerException before any
      // message is built.
      String tokenName = token.name();
      // The low 32 bits of key serve as decodeString's mask, so the key chooses both the table
      // slot and the decoding.
      Object[] args = ReflectionHelper.packArgs(decodeString(-1501144710 - -(char) -16342, -1501144710 - -(char) -205, (int) key) + tokenName);
      Method method = ReflectionHelper.findMethod(1556150166055123432L, key);

      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("unused")
  private static void fail(String message) throws IOException {
    throw new ParseFailure(message);
  }

  /**
   * Generic erasure makes the cast to T unchecked, so any Throwable, checked ones included, is
   * rethrown unwrapped. The declared RuntimeException return type lets callers write throw
   * sneakyThrow(x) so the compiler treats the path as ending.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

    /**
     * Holds the encoded segments made by the static initializer, indexed by decodeString's
     * computed index.
     */
    private static final String[] strings;
    /**
     * Holds decoded results in the same slots as strings, each filled on first use and reused
     * after that.
     */
    private static final String[] cache;
    static {
        // There are two slots, so the data holds at most two segments.
        String[] split_data = new String[2];
        int index = 0;
        String data = "";
        int len = data.length();
        // The first segment has a fixed length of 17. Each later segment's length is the character
        // stored just before it.
        int step = 17;
        // Starting at -1 lets the increment at the top of the loop land on each segment's first
        // character.
        int current = -1;
        do {
            current += 1;
            // Example: the first pass takes characters 0 to 16. After that, current becomes 17,
            // the character at 17 gives the next length, and the next pass starts at 18.
            String encoded = data.substring(current, current + step);
            char[] ca = encoded.toCharArray();
            for (int cursor = 0; cursor < ca.length; cursor += 1) {
                int key;
                // The position within the segment, taken modulo 7, chooses one of seven table
                // values, so the pattern repeats every seven characters.
                switch (cursor % 7) {
                    case 0:
                        key = 0x28;
                        break;
                    case 1:
                        key = 0x7a;
                        break;
                    case 2:
                        key = 0x75;
                        break;
                    case 3:
                        key = 0x7e;
                        break;
                    case 4:
                        key = 0x4a;
                        break;
                    case 5:
                        key = 0x15;
                        break;
                    default:
                        key = 0x21;
                }
                // each table value is combined with the fixed seed 0x7a
                ca[cursor] = (char) (ca[cursor] ^ (0x7a ^ key));
            }
            encoded = new String(ca);
            // Interning makes each segment share the JVM's canonical String instance.
            String intern = encoded.intern();
            split_data[index++] = intern;
            current += step;
            // Stops when no character follows the last segment to give another length.
            if (current < len) {
                step = data.charAt(current);
                continue;
            }
            break;
        } while (true);
        strings = split_data;
        // Every cache slot starts null, and decodeString fills each one lazily.
        cache = new String[2];
    }
    /**
     * Decodes and caches one entry of strings. The slot comes from indexPart and mask, and the
     * starting keys come from keyPart and mask and from a table value chosen by the entry's first
     * character.
     */
    private static String decodeString(int indexPart, int keyPart, int mask){
        // The index is masked to 16 bits, but only 0 and 1 are valid slots, so any other value
        // throws ArrayIndexOutOfBoundsException.
        int index = ((indexPart ^ mask ^ 0x8b4) & 0xFFFF);
        // A cached entry is returned without decoding again, so each slot is decoded at most once.
        if (cache[index] == null) {
            char[] ca = strings[index].toCharArray();
            int key;
            // The low byte of the still-encoded first character selects one of 256 table values,
            // and the default case covers 255.
            switch (ca[0] & 0xFF) {
                case 0:
                    key = 164;
                    break;
                case 1:
                    key = 200;
                    break;
                case 2:
                    key = 136;
                    break;
                case 3:
                    key = 214;
                    break;
                case 4:
                    key = 231;
                    break;
                case 5:
                    key = 241;
                    break;
                case 6:
                    key = 116;
                    break;
                case 7:
                    key = 75;
                    break;
                case 8:
                    key = 216;
                    break;
                case 9:
                    key = 108;
                    break;
                case 10:
                    key = 129;
                    break;
                case 11:
                    key = 151;
                    break;
                case 12:
                    key = 138;
                    break;
                case 13:
                    key = 148;
                    break;
                case 14:
                    key = 193;
                    break;
                case 15:
                    key = 50;
                    break;
                case 16:
                    key = 189;
                    break;
                case 17:
                    key = 217;
                    break;
                case 18:
                    key = 0;
                    break;
                case 19:
                    key = 159;
                    break;
                case 20:
                    key = 132;
                    break;
                case 21:
                    key = 233;
                    break;
                case 22:
                    key = 71;
                    break;
                case 23:
                    key = 115;
                    break;
                case 24:
                    key = 152;
                    break;
                case 25:
                    key = 252;
                    break;
                case 26:
                    key = 253;
                    break;
                case 27:
                    key = 29;
                    break;
                case 28:
                    key = 60;
                    break;
                case 29:
                    key = 65;
                    break;
                case 30:
                    key = 238;
                    break;
                case 31:
                    key = 93;
                    break;
                case 32:
                    key = 5;
                    break;
                case 33:
                    key = 126;
                    break;
                case 34:
                    key = 212;
                    break;
                case 35:
                    key = 117;
                    break;
                case 36:
                    key = 209;
                    break;
                case 37:
                    key = 118;
                    break;
                case 38:
                    key = 64;
                    break;
                case 39:
                    key = 99;
                    break;
                case 40:
                    key = 36;
                    break;
                case 41:
                    key = 51;
                    break;
                case 42:
                    key = 4;
                    break;
                case 43:
                    key = 94;
                    break;
                case 44:
                    key = 172;
                    break;
                case 45:
                    key = 250;
                    break;
                case 46:
                    key = 219;
                    break;
                case 47:
                    key = 89;
                    break;
                case 48:
                    key = 62;
                    break;
                case 49:
                    key = 17;
                    break;
                case 50:
                    key = 102;
                    break;
                case 51:
                    key = 149;
                    break;
                case 52:
                    key = 186;
                    break;
                case 53:
                    key = 223;
                    break;
                case 54:
                    key = 157;
                    break;
                case 55:
                    key = 207;
                    break;
                case 56:
                    key = 130;
                    break;
                case 57:
                    key = 105;
                    break;
                case 58:
                    key = 236;
                    break;
                case 59:
                    key = 191;
                    break;
                case 60:
                    key = 123;
                    break;
                case 61:
                    key = 237;
                    break;
                case 62:
                    key = 48;
                    break;
                case 63:
                    key = 249;
                    break;
                case 64:
                    key = 243;
                    break;
                case 65:
                    key = 124;
                    break;
                case 66:
                    key = 41;
                    break;
                case 67:
                    key = 66;
                    break;
                case 68:
                    key = 206;
                    break;
                case 69:
                    key = 84;
                    break;
                case 70:
                    key = 133;
                    break;
                case 71:
                    key = 179;
                    break;
                case 72:
                    key = 180;
                    break;
                case 73:
                    key = 131;
                    break;
                case 74:
                    key = 34;
                    break;
                case 75:
                    key = 59;
                    break;
                case 76:
                    key = 52;
                    break;
                case 77:
                    key = 210;
                    break;
                case 78:
                    key = 227;
                    break;
                case 79:
                    key = 120;
                    break;
                case 80:
                    key = 103;
                    break;
                case 81:
                    key = 69;
                    break;
                case 82:
                    key = 92;
                    break;
                case 83:
                    key = 141;
                    break;
                case 84:
                    key = 176;
                    break;
                case 85:
                    key = 54;
                    break;
                case 86:
                    key = 31;
                    break;
                case 87:
                    key = 203;
                    break;
                case 88:
                    key = 221;
                    break;
                case 89:
                    key = 190;
                    break;
                case 90:
                    key = 15;
                    break;
                case 91:
                    key = 106;
                    break;
                case 92:
                    key = 87;
                    break;
                case 93:
                    key = 178;
                    break;
                case 94:
                    key = 63;
                    break;
                case 95:
                    key = 121;
                    break;
                case 96:
                    key = 82;
                    break;
                case 97:
                    key = 86;
                    break;
                case 98:
                    key = 202;
                    break;
                case 99:
                    key = 230;
                    break;
                case 100:
                    key = 235;
                    break;
                case 101:
                    key = 127;
                    break;
                case 102:
                    key = 167;
                    break;
                case 103:
                    key = 194;
                    break;
                case 104:
                    key = 196;
                    break;
                case 105:
                    key = 74;
                    break;
                case 106:
                    key = 85;
                    break;
                case 107:
                    key = 104;
                    break;
                case 108:
                    key = 163;
                    break;
                case 109:
                    key = 12;
                    break;
                case 110:
                    key = 23;
                    break;
                case 111:
                    key = 153;
                    break;
                case 112:
                    key = 201;
                    break;
                case 113:
                    key = 244;
                    break;
                case 114:
                    key = 137;
                    break;
                case 115:
                    key = 77;
                    break;
                case 116:
                    key = 14;
                    break;
                case 117:
                    key = 154;
                    break;
                case 118:
                    key = 32;
                    break;
                case 119:
                    key = 156;
                    break;
                case 120:
                    key = 168;
                    break;
                case 121:
                    key = 182;
                    break;
                case 122:
                    key = 28;
                    break;
                case 123:
                    key = 220;
                    break;
                case 124:
                    key = 68;
                    break;
                case 125:
                    key = 205;
                    break;
                case 126:
                    key = 98;
                    break;
                case 127:
                    key = 20;
                    break;
                case 128:
                    key = 110;
                    break;
                case 129:
                    key = 192;
                    break;
                case 130:
                    key = 27;
                    break;
                case 131:
                    key = 150;
                    break;
                case 132:
                    key = 46;
                    break;
                case 133:
                    key = 183;
                    break;
                case 134:
                    key = 199;
                    break;
                case 135:
                    key = 119;
                    break;
                case 136:
                    key = 90;
                    break;
                case 137:
                    key = 43;
                    break;
                case 138:
                    key = 96;
                    break;
                case 139:
                    key = 158;
                    break;
                case 140:
                    key = 2;
                    break;
                case 141:
                    key = 134;
                    break;
                case 142:
                    key = 39;
                    break;
                case 143:
                    key = 215;
                    break;
                case 144:
                    key = 166;
                    break;
                case 145:
                    key = 26;
                    break;
                case 146:
                    key = 198;
                    break;
                case 147:
                    key = 225;
                    break;
                case 148:
                    key = 53;
                    break;
                case 149:
                    key = 211;
                    break;
                case 150:
                    key = 169;
                    break;
                case 151:
                    key = 146;
                    break;
                case 152:
                    key = 33;
                    break;
                case 153:
                    key = 224;
                    break;
                case 154:
                    key = 11;
                    break;
                case 155:
                    key = 160;
                    break;
                case 156:
                    key = 208;
                    break;
                case 157:
                    key = 185;
                    break;
                case 158:
                    key = 3;
                    break;
                case 159:
                    key = 239;
                    break;
                case 160:
                    key = 49;
                    break;
                case 161:
                    key = 42;
                    break;
                case 162:
                    key = 10;
                    break;
                case 163:
                    key = 140;
                    break;
                case 164:
                    key = 47;
                    break;
                case 165:
                    key = 165;
                    break;
                case 166:
                    key = 107;
                    break;
                case 167:
                    key = 80;
                    break;
                case 168:
                    key = 18;
                    break;
                case 169:
                    key = 161;
                    break;
                case 170:
                    key = 61;
                    break;
                case 171:
                    key = 67;
                    break;
                case 172:
                    key = 254;
                    break;
                case 173:
                    key = 143;
                    break;
                case 174:
                    key = 76;
                    break;
                case 175:
                    key = 6;
                    break;
                case 176:
                    key = 37;
                    break;
                case 177:
                    key = 58;
                    break;
                case 178:
                    key = 113;
                    break;
                case 179:
                    key = 8;
                    break;
                case 180:
                    key = 22;
                    break;
                case 181:
                    key = 222;
                    break;
                case 182:
                    key = 57;
                    break;
                case 183:
                    key = 184;
                    break;
                case 184:
                    key = 195;
                    break;
                case 185:
                    key = 56;
                    break;
                case 186:
                    key = 255;
                    break;
                case 187:
                    key = 83;
                    break;
                case 188:
                    key = 147;
                    break;
                case 189:
                    key = 188;
                    break;
                case 190:
                    key = 128;
                    break;
                case 191:
                    key = 9;
                    break;
                case 192:
                    key = 234;
                    break;
                case 193:
                    key = 97;
                    break;
                case 194:
                    key = 213;
                    break;
                case 195:
                    key = 40;
                    break;
                case 196:
                    key = 7;
                    break;
                case 197:
                    key = 145;
                    break;
                case 198:
                    key = 79;
                    break;
                case 199:
                    key = 248;
                    break;
                case 200:
                    key = 228;
                    break;
                case 201:
                    key = 91;
                    break;
                case 202:
                    key = 142;
                    break;
                case 203:
                    key = 109;
                    break;
                case 204:
                    key = 247;
                    break;
                case 205:
                    key = 95;
                    break;
                case 206:
                    key = 1;
                    break;
                case 207:
                    key = 181;
                    break;
                case 208:
                    key = 177;
                    break;
                case 209:
                    key = 139;
                    break;
                case 210:
                    key = 173;
                    break;
                case 211:
                    key = 122;
                    break;
                case 212:
                    key = 35;
                    break;
                case 213:
                    key = 38;
                    break;
                case 214:
                    key = 78;
                    break;
                case 215:
                    key = 175;
                    break;
                case 216:
                    key = 170;
                    break;
                case 217:
                    key = 246;
                    break;
                case 218:
                    key = 101;
                    break;
                case 219:
                    key = 16;
                    break;
                case 220:
                    key = 204;
                    break;
                case 221:
                    key = 155;
                    break;
                case 222:
                    key = 218;
                    break;
                case 223:
                    key = 232;
                    break;
                case 224:
                    key = 25;
                    break;
                case 225:
                    key = 70;
                    break;
                case 226:
                    key = 81;
                    break;
                case 227:
                    key = 171;
                    break;
                case 228:
                    key = 242;
                    break;
                case 229:
                    key = 55;
                    break;
                case 230:
                    key = 19;
                    break;
                case 231:
                    key = 114;
                    break;
                case 232:
                    key = 245;
                    break;
                case 233:
                    key = 112;
                    break;
                case 234:
                    key = 21;
                    break;
                case 235:
                    key = 88;
                    break;
                case 236:
                    key = 73;
                    break;
                case 237:
                    key = 226;
                    break;
                case 238:
                    key = 174;
                    break;
                case 239:
                    key = 111;
                    break;
                case 240:
                    key = 187;
                    break;
                case 241:
                    key = 100;
                    break;
                case 242:
                    key = 240;
                    break;
                case 243:
                    key = 24;
                    break;
                case 244:
                    key = 45;
                    break;
                case 245:
                    key = 72;
                    break;
                case 246:
                    key = 197;
                    break;
                case 247:
                    key = 229;
                    break;
                case 248:
                    key = 125;
                    break;
                case 249:
                    key = 144;
                    break;
                case 250:
                    key = 30;
                    break;
                case 251:
                    key = 44;
                    break;
                case 252:
                    key = 251;
                    break;
                case 253:
                    key = 13;
                    break;
                case 254:
                    key = 135;
                    break;
                default:
                    key = 162;
                    break;
            }

            // mask is XORed into keyPart too, so one call-site value changes both the slot and the
            // key bytes.
            int mixedKey = keyPart ^ mask;
            // Subtraction wraps modulo 256. Example: with mixedKey 0x1234 and a table value of
            // 0x20, evenKey is 0x34 - 0x20 = 0x14.
            int evenKey = (mixedKey & 0xFF) - key;
            if (evenKey < 0) {
                evenKey = evenKey + 256;
            }
            // Same example: the second byte 0x12 minus 0x20 is -14, which wraps to 242 (0xF2) for
            // oddKey.
            int oddKey = ((mixedKey & 0xFFFF) >>> 8) - key;
            if (oddKey < 0) {
                oddKey = oddKey + 256;
            }

            // Even and odd positions use separate rolling keys, and each key changes after every
            // character it decodes.
            for (int cursor = 0; cursor < ca.length; cursor += 1) {
                if (cursor % 2 == 0) {
                    ca[cursor] = (char)(ca[cursor] ^ evenKey);
                    // The key rotates right by 3 within 8 bits and is then XORed with the decoded
                    // character. Example: 0x14 rotates to 0x82, so decoding depends on every
                    // earlier character at the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ ca[cursor]) & 0xFF;
                } else {
                    ca[cursor] = (char)(ca[cursor] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ ca[cursor]) & 0xFF;
                }
            }
            String out = new String(ca);
            // The interned result is stored, so later calls return the same instance.
            cache[index] = out.intern();
        }
        return cache[index];
    }
}
