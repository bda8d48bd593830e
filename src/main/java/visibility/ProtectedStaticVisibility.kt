/*
 * A singleton n1_2 named "protected_static" with flag true, overriding only b() and d().
 */
package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.m1_2
import kotlin.reflect.jvm.internal.impl.descriptors.n1_2

object ProtectedStaticVisibility :
  n1_2("protected_static", true) {
  override fun b() = "protected/*protected static*/"

  override fun d() = m1_2.g_2.c
}
