/*
 * Extends a callable descriptor with the class identifier and name it is reached by.
 */
package app.reflect.descriptor

import app.reflect.name.ClassId
import app.reflect.name.Name

interface ClassIdentifier : CallableDescriptor {

    /**
     * 类 标识
     */
    val packageFqName: ClassId

    /**
     * 名称
     */
    val relativeName: Name
}
