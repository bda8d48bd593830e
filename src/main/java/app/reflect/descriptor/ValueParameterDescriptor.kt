/*
 * Describes one function parameter: its name, an optional type, and whether it has a default.
 */
package app.reflect.descriptor

import app.reflect.name.Name

interface ValueParameterDescriptor : AnnotatedDescriptor {
    /**
     * 名称
     */
    val name: Name

    /**
     * 类型
     */
    val type: KotlinType?

    /**
     * 默认 值
     */
    val hasDefaultValue : Boolean

}
