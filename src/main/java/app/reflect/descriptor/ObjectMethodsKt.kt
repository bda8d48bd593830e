/*
 * isDataObjectMethod first requires the owner class to be inline, then isObjectMethod dispatches
 * on the member name, and only equals goes on to isEqualsMethod for its parameter check.
 */
package app.reflect.descriptor

private fun isEqualsMethod(r: FunctionDescriptor): Boolean {
    // Only the first parameter is read; no parameter, a null one, or a non-simple type yields
    // false.
    val param = r.valueParameters.firstOrNull()?.let { param -> param.type } as? SimpleTypeDescriptor ?: return false
    val typeDescriptor = param.classifier as? ClassDescriptor
    return typeDescriptor?.classFqName?.asString() == "java.lang.Object"
}

private fun isObjectMethod(r: FunctionDescriptor): Boolean {
    @Suppress("KotlinConstantConditions")
    return when (r.name.asString()) {
        "equals" -> {
            isEqualsMethod(r)
        }
        "hashCode", "toString" -> r.valueParameters.isEmpty()
        else -> false
    }
}

/*
 * 所在类为 isInline 时，判断成员是否为 equals(java.lang.Object)、无参 hashCode 或无参 toString 方法。
 */
fun isDataObjectMethod(q: MemberDescriptor): Boolean {
    if (q.containingClass.isInline)
        return q is FunctionDescriptor && isObjectMethod(q)

    return false
}
