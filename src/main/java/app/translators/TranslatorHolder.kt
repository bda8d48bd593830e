/*
 * Holds a list of b1_2 values, set once through the constructor.
 */
package app.translators

import kotlin.reflect.jvm.internal.impl.types.b1_2

class TranslatorHolder (
    val translators: List<b1_2>
)
