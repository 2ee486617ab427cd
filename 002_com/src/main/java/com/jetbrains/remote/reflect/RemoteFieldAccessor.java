/*
 * Returns, as its message, the PredefinedMessage held in a field that ReflectionHelper resolves
 * from a numeric identifier and the 64-bit key packed from build's parameters. Any failure is
 * rethrown unchecked.
 */
package com.jetbrains.remote.reflect;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.remote.protocol.session.core.message.Message;
import com.jetbrains.remote.protocol.session.core.message.MessageBuilder;
import com.jetbrains.remote.protocol.session.core.message.PredefinedMessage;

public class RemoteFieldAccessor extends MessageBuilder {
    private PredefinedMessage target;

    @Override
    public Message build(short keyHigh, short keyMid, int keyLow) {
        // The field value is cast to PredefinedMessage, so a value of any other type ends in a
        // ClassCastException, which the catch below rethrows.
        try {
            // The three parameters are the parts of one 64-bit key.
            return (PredefinedMessage) ReflectionHelper.field(713639259377260551L,
                    (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32).get(this);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
