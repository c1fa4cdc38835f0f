/*
 * Picks a record helper once, at class load, and exposes it as the shared static helper. describe
 * delegates constructor formatting to Gson's ReflectionHelper.
 */
package app.reflect.util;

import app.billing.EmailSender;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;

import reflect.NoRecordAccessor;
import reflect.RecordAccessor;

/** Reflection helpers: the record helper this runtime supports, and constructor names. */
public final class ReflectUtils {
    public static final EmailSender helper = createHelper();

    private static EmailSender createHelper() {
        // RecordAccessor's constructor may throw NoSuchMethodException, and then NoRecordAccessor
        // is used instead, so helper is never null.
        try {
            return new RecordAccessor();
        } catch (NoSuchMethodException e) {
            return new NoRecordAccessor();
        }
    }

    /** "pkg.Cls(int, java.lang.String)". */
    public static String describe(Constructor constructor) {
        return ReflectionHelper.constructorToString(constructor);
    }
}
