package reflect;

import app.billing.EmailSender;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Record support is looked up by reflection, so this class loads on runtimes without records.
 * There the constructor throws NoSuchMethodException.
 */
public final class RecordAccessor extends EmailSender {
    public final Method componentNameMethod;
    public final Method componentTypeMethod;
    public final Method isRecordMethod;
    public final Method recordComponentsMethod;

    public RecordAccessor() throws NoSuchMethodException {
        Method method = Class.class.getMethod("isRecord", new Class[0]);
        this.isRecordMethod = method;
        Method method2 = Class.class.getMethod("getRecordComponents", new Class[0]);
        this.recordComponentsMethod = method2;
        // getRecordComponents returns an array, and its element type supplies getName and getType.
        Class<?> componentType = method2.getReturnType().getComponentType();
        this.componentNameMethod = componentType.getMethod("getName", new Class[0]);
        this.componentTypeMethod = componentType.getMethod("getType", new Class[0]);
    }

    @Override // mail.EmailSender
    public final boolean isRecord(Class cls) {
        try {
            return ((Boolean) this.isRecordMethod.invoke(cls, new Object[0])).booleanValue();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // mail.EmailSender
    public final String[] getRecordComponentNames(Class cls) {
        try {
            // Components come back in declaration order. That order is the one the canonical
            // constructor uses.
            Object[] objArr = (Object[]) this.recordComponentsMethod.invoke(cls, new Object[0]);
            String[] strArr = new String[objArr.length];
            for (int i = 0; i < objArr.length; i++) {
                strArr[i] = (String) this.componentNameMethod.invoke(objArr[i], new Object[0]);
            }
            return strArr;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // mail.EmailSender
    public final Constructor getRecordConstructor(Class cls) {
        try {
            Object[] objArr = (Object[]) this.recordComponentsMethod.invoke(cls, new Object[0]);
            Class[] clsArr = new Class[objArr.length];
            for (int i = 0; i < objArr.length; i++) {
                // Parameter types follow component order: record P(int x, String y) gives (int,
                // String).
                clsArr[i] = (Class) this.componentTypeMethod.invoke(objArr[i], new Object[0]);
            }
            // A record with no components matches the no-argument constructor.
            return cls.getDeclaredConstructor(clsArr);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // mail.EmailSender
    public final Method getRecordAccessor(Class cls, Field field) {
        try {
            // A record accessor has the component's name, takes no parameters and is public, so
            // getMethod finds it.
            return cls.getMethod(field.getName(), new Class[0]);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }
}
