/*
 * Builds a structured message with 2 as its first constructor argument. Two instance field values
 * are each read and appended through ReflectionHelper, and the message is then wrapped in a
 * CompoundMessage keyed from the caller's key. Failures reach the caller unchecked.
 */
package com.jetbrains.remote.reflect;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.remote.protocol.session.core.message.CompoundMessage;
import com.jetbrains.remote.protocol.session.core.message.Message;
import com.jetbrains.remote.protocol.session.core.message.MessageBuilder;
import com.jetbrains.remote.protocol.session.core.message.MessageElement;
import com.jetbrains.remote.protocol.session.core.message.StructuredMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RemoteHandshake extends MessageBuilder implements HandshakePart {
    private MessageElement transport;
    private Message response;
    @Override
    public Message build(short keyHigh, short keyMid, int keyLow) {
        try {
            // The three parameters are the parts of one 64-bit key.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // nestedKey is split into its top 16 bits, bits 32 to 47 and low 32 bits, which become
            // the inner message's key parts. Because the XOR constant fits in 48 bits, nestedHigh
            // always equals keyHigh.
            long nestedKey = key ^ 0x2acf4bff12a0L;
            int nestedHigh = (int) (nestedKey >>> 48);
            int nestedMid = (int) (nestedKey << 16 >>> 48);
            int nestedLow = (int) (nestedKey << 32 >>> 32);
            long appendKey = key ^ 0x4932a83f2309L;
            long resultKey = key ^ 0x43d84b9287bdL;
            // The inner message receives exactly two elements. Both are appended with appendKey
            // through the same reflectively resolved method, and the first field is appended
            // first.
            StructuredMessage message = new StructuredMessage(2, (short) nestedHigh, (short) nestedMid, nestedLow);
            Object[] firstArguments = ReflectionHelper.arguments(ReflectionHelper.field(713481042696375553L, key)
                    .get(this), appendKey);
            Method firstAppend = ReflectionHelper.method(669993099763176982L, key);
            try {
                firstAppend.invoke(message, firstArguments);
            } catch (InvocationTargetException e) {
                // An exception raised inside the invoked append is unwrapped from
                // InvocationTargetException, so the caller sees the original exception.
                throw e.getTargetException();
            }
            Object[] secondArguments = ReflectionHelper.arguments(ReflectionHelper.field(713563442489554875L,
                    key).get(this), appendKey);
            Method secondAppend = ReflectionHelper.method(669993099763176982L, key);
            try {
                secondAppend.invoke(message, secondArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The result wraps the inner message under resultKey, which is key XORed with a fixed
            // constant.
            return new CompoundMessage(resultKey, message);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked, erased cast lets checked throwables escape build without being declared.
        throw (T) thrown;
    }
}
