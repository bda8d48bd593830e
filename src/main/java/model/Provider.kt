/*
 * Declares a type extending a1_2 that exposes a read-only provider of type l_2.
 */
package model

import kotlin.reflect.jvm.internal.impl.descriptors.a1_2
import app.reflect.descriptor.l_2

interface Provider: a1_2 {
    val provider: l_2
}
