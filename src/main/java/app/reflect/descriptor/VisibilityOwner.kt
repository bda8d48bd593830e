package app.reflect.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 *
 * 能见度 所有者
 */
interface VisibilityOwner : DeclarationDescriptor {
    /**
     * 能见度
     */
    val visibility: Visibility?

    /**
     * 是 抽象
     */
    val isAbstract: Boolean

    /**
     * 是 私有
     */
    val isPrivate: Boolean

    /**
     * 是 最终的
     */
    val isFinal: Boolean

}
