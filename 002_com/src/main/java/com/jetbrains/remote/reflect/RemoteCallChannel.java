/*
 * Builds a structured message with 6 as its first constructor argument. It appends a
 * BigIntegerMessage made from a static field, then values read from instance fields, including a
 * KeyMessage, and finally one or two optional BigInteger values, before wrapping the result in a
 * CompoundMessage. Each field read and each append in build goes through ReflectionHelper, using a
 * numeric identifier and a key derived from build's three parameters. The static initializer
 * computes secret once at class load by invoking a reflectively resolved static method. Failures,
 * including exceptions thrown inside reflective calls, reach the caller unchecked through
 * sneakyThrow.
 */
package com.jetbrains.remote.reflect;

import com.intellij.core.protocol.errors.ProtocolException;
import com.intellij.ide.internal.FlagHolder;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.remote.protocol.session.core.crypto.keys.KeyMaterial;
import com.jetbrains.remote.protocol.session.core.message.BigIntegerMessage;
import com.jetbrains.remote.protocol.session.core.message.CompoundMessage;
import com.jetbrains.remote.protocol.session.core.message.Message;
import com.jetbrains.remote.protocol.session.core.message.MessageBuilder;
import com.jetbrains.remote.protocol.session.core.message.StructuredMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

public class RemoteCallChannel extends MessageBuilder implements HandshakePart {
    private static final BigInteger secret;
    private KeyMaterial transport;
    private RemoteFieldAccessor fieldAccessor;
    private BigInteger modulus;
    private BigInteger exponent;
    private byte[] payload;
    private RemoteHandshake handshake;

    // The value is produced by a method that is resolved reflectively when the class loads.
    static {
        // If this block throws, the class cannot be used. The JVM wraps any non-Error throwable
        // from a static initializer in ExceptionInInitializerError.
        try {
            long key = 43405637891985L;
            Object[] arguments = ReflectionHelper.arguments(1L);
            Method method = ReflectionHelper.method(-5437407692476292938L, key);
            BigInteger value;
            try {
                value = (BigInteger) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException makes the invoked method's own exception
                // the one that propagates. Every reflective invoke below follows the same pattern.
                throw e.getTargetException();
            }
            secret = value;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public Message build(short keyHigh, short keyMid, int keyLow) {
        // Packing example: keyHigh 1, keyMid 2 and keyLow 3 give 0x0001000200000003. A negative
        // keyMid or keyLow contributes only its low 16 or 32 bits, because the shifts discard the
        // sign extension.
        try {
            // The three parameters are the parts of one 64-bit key.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // Each derived key is key XORed with its own constant, so every nested call gets a key
            // that follows the caller's key. All constants fit in 48 bits, so the top 16 bits,
            // keyHigh, pass through unchanged.
            long nestedKey = key ^ 0x2acf4bff12a0L;
            // These three lines reverse the packing, taking the top 16 bits, bits 32 to 47 and the
            // low 32 bits of nestedKey. The casts to short below keep those 16-bit parts intact.
            int nestedHigh = (int) (nestedKey >>> 48);
            int nestedMid = (int) (nestedKey << 16 >>> 48);
            int nestedLow = (int) (nestedKey << 32 >>> 32);
            long valueKey = key ^ 0x2a945556f013L;
            long appendKey = key ^ 0x4932a83f2309L;
            long keyMessageKey = key ^ 0x57b1a90d426fL;
            long resultKey = key ^ 0x43d84b9287bdL;
            StructuredMessage message = new StructuredMessage(6, (short) nestedHigh, (short) nestedMid, nestedLow);
            // The getFlags result becomes activeFlags once the first append succeeds. Whether it
            // is null later decides how many optional values are appended and whether FlagHolder
            // is reset.
            String[] flags = PayloadEncoder.getFlags();
            // Every append in this method invokes the same reflectively resolved method on the
            // message with an element and appendKey. The order of the appends is therefore the
            // order of the elements.
            Object[] arguments = ReflectionHelper.arguments(new BigIntegerMessage((BigInteger) ReflectionHelper.field(670099622966276526L,
                    key).get(null), valueKey), appendKey);
            Method method = ReflectionHelper.method(669993099763176982L, key);
            String[] activeFlags;
            try {
                method.invoke(message, arguments);
                activeFlags = flags;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            appendOptional: {
                StructuredMessage target;
                BigIntegerMessage value;
                appendValue: {
                    ProtocolException exception;
                    try {
                        Object[] firstArguments = ReflectionHelper.arguments(ReflectionHelper.field(670186944792189197L,
                                key).get(this), appendKey);
                        Method firstAppend = ReflectionHelper.method(669993099763176982L, key);
                        try {
                            firstAppend.invoke(message, firstArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The third element puts key material and a byte array, both read from
                        // instance fields, into a KeyMessage keyed by keyMessageKey.
                        Object[] keyArguments = ReflectionHelper.arguments(new KeyMessage((KeyMaterial) ReflectionHelper.field(670219646998493498L,
                                key).get(this),
                                (byte[]) ReflectionHelper.field(670319934271936513L, key).get(this), keyMessageKey), appendKey);
                        Method keyAppend = ReflectionHelper.method(669993099763176982L, key);
                        try {
                            keyAppend.invoke(message, keyArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] secondArguments = ReflectionHelper.arguments(ReflectionHelper.field(670349860269326412L,
                                key).get(this), appendKey);
                        Method secondAppend = ReflectionHelper.method(669993099763176982L, key);
                        try {
                            secondAppend.invoke(message, secondArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        target = message;
                        // If keyMid is zero or less, the message ends after the fixed elements and
                        // neither optional value is appended.
                        if (keyMid <= 0) {
                            break appendOptional;
                        }
                        value = new BigIntegerMessage((BigInteger) ReflectionHelper.field(670457085662968601L, key).get(this),
                                valueKey);
                        // With non-null flags, only this value is appended, by the code after the
                        // appendValue block. With null flags, it is appended here and a second
                        // BigInteger field may follow.
                        if (activeFlags != null) {
                            break appendValue;
                        }
                        Object[] valueArguments = ReflectionHelper.arguments(value, appendKey);
                        Method valueAppend = ReflectionHelper.method(669993099763176982L, key);
                        StructuredMessage receiver = target;
                        try {
                            valueAppend.invoke(receiver, valueArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // A null second field ends the appends here. Otherwise the try after this
                        // block wraps that field's value and breaks to the shared append.
                        if ((BigInteger) ReflectionHelper.field(669382030811970594L, key).get(this) == null) {
                            break appendOptional;
                        }
                    } catch (ProtocolException e) {
                        // The ProtocolException is rethrown unchanged, because passThrough returns
                        // its argument.
                        try {
                            throw passThrough(e);
                        } catch (ProtocolException rethrown) {
                            exception = rethrown;
                            throw passThrough(exception);
                        }
                    }
                    try {
                        target = message;
                        value = new BigIntegerMessage((BigInteger) ReflectionHelper.field(669382030811970594L, key).get(this),
                                valueKey);
                        break appendValue;
                    } catch (ProtocolException e) {
                        exception = e;
                    }
                    throw passThrough(exception);
                }
                Object[] valueArguments = ReflectionHelper.arguments(value, appendKey);
                Method valueAppend = ReflectionHelper.method(669993099763176982L, key);
                StructuredMessage receiver = target;
                try {
                    valueAppend.invoke(receiver, valueArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            try {
                CompoundMessage result = new CompoundMessage(resultKey, message);
                // When keyHigh is not negative and flags were present, FlagHolder receives a new
                // four-entry array whose entries are all null. This happens after the result has
                // been built.
                if (keyHigh >= 0 && activeFlags != null) {
                    FlagHolder.setFlags(new FlagHolder[4]);
                }
                return result;
            } catch (ProtocolException e) {
                throw passThrough(e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the exception unchanged so that callers can write throw passThrough(e).
     */
    private static ProtocolException passThrough(ProtocolException exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), which ends the
        // code path.
        throw (T) thrown;
    }
}
