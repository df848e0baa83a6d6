/*
 * Converts Kotlin KClass objects to Java Class objects by casting them to
 * ClassBasedDeclarationContainer and calling getJClass, so a KClass without that interface throws
 * ClassCastException. getJavaClass returns the class unchanged, primitives included, while
 * getJavaObjectType swaps a primitive for its wrapper.
 */
package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public final class JvmClassMappingKt {
    public static final <T> Class<T> getJavaClass(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return (Class) ((ClassBasedDeclarationContainer) kClass).getJClass();
    }

    public static final <T> Class<T> getJavaObjectType(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class jvmPrimitiveType = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Only primitive classes are remapped by name: int becomes Integer and void becomes Void,
        // for example. A non-primitive class such as String is returned as is.
        if (jvmPrimitiveType.isPrimitive()) {
            Class clazz;
            switch (jvmPrimitiveType.getName()) {
                case "int": {
                    clazz = Integer.class;
                    break;
                }
                case "void": {
                    clazz = Void.class;
                    break;
                }
                case "byte": {
                    clazz = Byte.class;
                    break;
                }
                case "short": {
                    clazz = Short.class;
                    break;
                }
                case "long": {
                    clazz = Long.class;
                    break;
                }
                case "double": {
                    clazz = Double.class;
                    break;
                }
                case "float": {
                    clazz = Float.class;
                    break;
                }
                case "char": {
                    clazz = Character.class;
                    break;
                }
                case "boolean": {
                    clazz = Boolean.class;
                    break;
                }
                // The listed names cover every class for which isPrimitive is true, so this branch
                // keeps the primitive class only for a name outside them.
                default: {
                    clazz = jvmPrimitiveType;
                }
            }
            jvmPrimitiveType = clazz;
        }
        return jvmPrimitiveType;
    }
}
