/*
 * Converts a KClass to its Java Class by reading jClass through ClassBasedDeclarationContainer,
 * and swaps primitive classes for their boxed wrappers, so Int::class gives java.lang.Integer
 * rather than int.
 */
package unnamed

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
inline fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    val c = (this as ClassBasedDeclarationContainer).jClass
    // void maps to Void; any other primitive name passes through unchanged.
    return if (c.isPrimitive) {
        val name = c.name
        (when (name) {
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "void" -> Void::class.java
            else -> c
        }) as Class<T>
    } else {
        c as Class<T>
    }
}
