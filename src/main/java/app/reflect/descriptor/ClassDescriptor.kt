package app.reflect.descriptor

import app.reflect.name.FqName
import app.reflect.name.Name

/**
 *
 * 类描述者
 */
interface ClassDescriptor : ClassifierDescriptor, VisibilityOwner, OwnedDescriptor {

    /**
     * 密封 子类
     */
    val sealedSubclasses: Collection<SimpleTypeDescriptor?>

    /**
     * 类型参数的名称
     */
    val typeParameters: Collection<ReceiverParameterDescriptor?>

    /**
     * 父类属性
     */
    val superTypes: Collection<PropertyDescriptor?>

    /**
     * 嵌套 属性
     */
    val nestedNames: Collection<Name?>

    /**
     * 嵌套的 类
     */
    val nestedClasses: Collection<FunctionDescriptor?>

    /**
     * 属于内敛
     */
    val inlineClasses: Collection<SimpleTypeDescriptor?>

    /**
     * 构造者列表
     */
    val constructorList: Collection<ConstructorDescriptor?>

    /**
     * 属于内敛
     */
    val isInline: Boolean

    /**
     * 是 数据属性
     */
    val isData: Boolean

    /**
     * 可值属性
     */
    val isValue: Boolean

    /**
     * 是 密封属性
     */
    val isSealed: Boolean

    /**
     * 是 介质属性
     */
    val isFunctionLike: Boolean

    /**
     * 类 职位
     */
    val kind: ClassKindType?

    /**
     * 家庭 导入地址
     */
    val classFqName: FqName?

    /**
     * 伴侣 类
     */
    val companionClass: ClassDescriptor?

    /**
     * 是 嵌套的 属性
     */
    val hasCompanion : Boolean

}
