package app.reflect.descriptor

import app.function.ResultCallback
import app.reflect.name.FqName
import app.reflect.name.Name

/**
 * 包描述者
 *
 */
interface PackageDescriptor : AnnotatedDescriptor, DeclarationDescriptor {

    /**
     * 包名地址
     */
    val fqName: FqName

    /**
     * 子包
     */
    val fragments: Collection<PackageDescriptor?>

    /**
     * 按名称过滤得到的类
     */
    fun getMemberScopeFiltered(nameFilter : ResultCallback<Name, Boolean?>
    ): Collection<ClassDescriptor?>

}
