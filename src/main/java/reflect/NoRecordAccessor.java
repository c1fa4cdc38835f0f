/*
 * Record support for a JVM without records. isRecord answers false for every class, and the three
 * record-query methods throw UnsupportedOperationException. Callers are meant to reach those
 * methods only after isRecord has returned true, which never happens here.
 */
package reflect;

import app.billing.EmailSender;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class NoRecordAccessor extends EmailSender {
    @Override // billing.EmailSender
    public final boolean isRecord(Class cls) {
        return false;
    }

    @Override // billing.EmailSender
    public final String[] getRecordComponentNames(Class cls) {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }

    @Override // billing.EmailSender
    public final Constructor getRecordConstructor(Class cls) {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }

    @Override // billing.EmailSender
    public final Method getRecordAccessor(Class cls, Field field) {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
}
