package app.reflect.descriptor

import app.reflect.name.FqName

/**
 *
 * 有批注的 描述者
 */
interface AnnotatedDescriptor : DeclarationDescriptor {

    /**
     * 注解
     */
    val annotations : Collection<ClassLikeDescriptor>

    /**
     * 找到注解
     */
    fun findAnnotation(fqName: FqName) : ClassLikeDescriptor?

    /**
     * 是否有注解
     */
    val hasAnnotations : Boolean

}
