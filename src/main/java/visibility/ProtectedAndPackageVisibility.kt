/*
 * A singleton n1_2 named "protected_and_package" with flag true. a() returns 0 if equal, null for
 * m1_2.b_2.c, 1 if m1_2.a.b holds, else -1.
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.m1_2
import kotlin.reflect.jvm.internal.impl.descriptors.n1_2

object ProtectedAndPackageVisibility : n1_2("protected_and_package", true) {
    override fun b() = "protected/*protected and package*/"

    override fun d() = m1_2.g_2.c

    override fun a(visibility: n1_2): Int? = when {
        this == visibility -> 0
        visibility === m1_2.b_2.c -> null
        m1_2.a.b(visibility) -> 1
        else -> -1
    }
}
