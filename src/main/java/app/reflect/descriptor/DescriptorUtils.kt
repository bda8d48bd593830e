/*
 * Holds one static check on the shape of a KotlinType.
 */
package app.reflect.descriptor

/**
 * 描述者 实用工具类
 */
object DescriptorUtils {

    /**
     * 是封装类型、有简略类型且未标记为可空时返回 true
     */
    @JvmStatic
    fun isNullableType(type: KotlinType?): Boolean {
        // A null type fails the is-check, so it returns false.
        return type is WrappedKotlinType && (type as WrappedKotlinType).abbreviation != null && !type.isMarkedNullable
    }

}
