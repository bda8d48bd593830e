package app.reflect.descriptor

/**
 * 封装的Kotlin Type
 */
interface WrappedKotlinType : KotlinType {
    /**
     * 标记为 可空
     */
    val isMarkedNullable: Boolean

    /**
     * 简略
     */
    val abbreviation: KotlinType?

}
