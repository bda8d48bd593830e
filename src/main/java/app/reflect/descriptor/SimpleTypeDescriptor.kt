package app.reflect.descriptor

/**
 * 类型描述者 属性
 */
interface SimpleTypeDescriptor : KotlinType {

    /**
     * 可空属性
     */
    val isNullable: Boolean

    /**
     * 参数列表
     */
    val arguments: List<KotlinType?>

    /**
     * 类型分类描述者
     */
    val classifier: ClassifierDescriptor?

    /**
     * 类 名字
     */
    val className: String

    /**
     * 包
     */
    val packageName: String
}
