package app.reflect.descriptor

/**
 * 属性描述者
 */
interface PropertyDescriptor : MemberDescriptor {

    /**
     * 是 常量
     */
    val isConst: Boolean

    /**
     * 是 变量
     */
    val isVar: Boolean

    /**
     * 类型
     */
    val type: KotlinType
}
