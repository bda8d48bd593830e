package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.m1_2
import kotlin.reflect.jvm.internal.impl.descriptors.n1_2

/**
 * Comparison gives 0 for itself, 1 when m1_2.a.b accepts the argument, otherwise -1.
 */
object PackageVisibility : n1_2("package", false) {
    override fun b() = "public/*package*/"

    override fun d() = m1_2.g_2.c

    override fun a(visibility: n1_2): Int? = when {
        this === visibility -> 0
        m1_2.a.b(visibility) -> 1
        else -> -1
    }
}
