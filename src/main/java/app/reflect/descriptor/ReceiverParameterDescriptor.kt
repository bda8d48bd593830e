package app.reflect.descriptor

/**
 *
 * 接收参考描述者
 */
interface ReceiverParameterDescriptor : MemberDescriptor {

    /**
     * 类型参数
     */
    val type: KotlinType?

    /**
     * 默认参数
     */
    val hasDefaultReceiver : Boolean

}
