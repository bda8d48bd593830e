/*
 * Adds a function's parameters, return type, original callable and suspend flag to an owned
 * member; isEqualsMethod reads its first parameter.
 */
package app.reflect.descriptor

interface FunctionDescriptor : MemberDescriptor, OwnedDescriptor {

    /**
     * 参数
     */
    val valueParameters: List<ValueParameterDescriptor?>

    /**
     * 返回值
     */
    val returnType: KotlinType?

    /**
     * 导入原版
     */
    val original: CallableDescriptor?

    /**
     * 是 悬挂
     */
    val isSuspend: Boolean

}
