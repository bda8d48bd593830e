package app.reflect.descriptor

/**
 * 成员描述者
 *
 */
interface MemberDescriptor : AnnotatedDescriptor, VisibilityOwner, DocumentedDescriptor {

    /**
     * 所有者 描述者
     */
    val containingClass: ClassDescriptor

}
