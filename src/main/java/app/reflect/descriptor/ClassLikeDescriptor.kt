package app.reflect.descriptor

import app.reflect.name.ClassId

/**
 * 描述者
 */
interface ClassLikeDescriptor : DeclarationDescriptor {

    /**
     * 构造者 的集合
     */
    val constructors: Collection<CallableDescriptor?>

    /**
     * 是 外部的
     */
    val isExternal: Boolean

    /**
     * 是 fun 属性
     */
    val isFun: Boolean

    /**
     * 类 标识
     */
    val fqName: ClassId

    /**
     * 类 描述者
     */
    val companionObject: ClassDescriptor?

}
