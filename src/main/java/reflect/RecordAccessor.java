/*
 * Reads Java record metadata through reflection, so the class loads even where the record API is
 * absent from the platform's class library. The constructor looks up Class.isRecord,
 * Class.getRecordComponents, and getName and getType on the component class. It throws
 * NoSuchMethodException if any of them is missing, so an instance exists only where records are
 * available. Each query then invokes these cached Method objects and wraps any
 * ReflectiveOperationException in an unchecked RuntimeException.
 */
package reflect;

import app.billing.EmailSender;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecordAccessor extends EmailSender {
    public final Method componentNameMethod;
    public final Method componentTypeMethod;
    public final Method isRecordMethod;
    public final Method recordComponentsMethod;

    public RecordAccessor() throws NoSuchMethodException {
        this.isRecordMethod = Class.class.getMethod("isRecord", new Class[0]);
        Method recordComponents = Class.class.getMethod("getRecordComponents", new Class[0]);
        this.recordComponentsMethod = recordComponents;
        // The component class is taken from the array return type of getRecordComponents, so
        // RecordComponent is never named at compile time.
        Class<?> componentType = recordComponents.getReturnType().getComponentType();
        this.componentNameMethod = componentType.getMethod("getName", new Class[0]);
        this.componentTypeMethod = componentType.getMethod("getType", new Class[0]);
    }

    @Override // billing.EmailSender
    public final boolean isRecord(Class cls) {
        try {
            return ((Boolean) this.isRecordMethod.invoke(cls, new Object[0])).booleanValue();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // billing.EmailSender
    public final String[] getRecordComponentNames(Class cls) {
        try {
            // Components come back in the order the record header declares them, so names[i]
            // matches the i-th parameter of the canonical constructor.
            Object[] components = (Object[]) this.recordComponentsMethod.invoke(cls, new Object[0]);
            String[] names = new String[components.length];
            for (int i = 0; i < components.length; i++) {
                names[i] = (String) this.componentNameMethod.invoke(components[i], new Object[0]);
            }
            return names;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // billing.EmailSender
    public final Constructor getRecordConstructor(Class cls) {
        try {
            Object[] components = (Object[]) this.recordComponentsMethod.invoke(cls, new Object[0]);
            Class[] parameterTypes = new Class[components.length];
            for (int i = 0; i < components.length; i++) {
                parameterTypes[i] = (Class) this.componentTypeMethod.invoke(components[i], new Object[0]);
            }
            // The canonical constructor takes the component types in component order. For example,
            // a record Point(int x, String y) resolves to getDeclaredConstructor(int.class,
            // String.class).
            return cls.getDeclaredConstructor(parameterTypes);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }

    @Override // billing.EmailSender
    public final Method getRecordAccessor(Class cls, Field field) {
        try {
            // Each record field has a public no-argument accessor with the same name, so field x
            // maps to method x(). getMethod finds it because it is public.
            return cls.getMethod(field.getName(), new Class[0]);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unexpected ReflectiveOperationException occurred (Gson 2.10.1). To support Java records, reflection is utilized to read out information about records. All these invocations happens after it is established that records exist in the JVM. This exception is unexpected behavior.", e);
        }
    }
}
