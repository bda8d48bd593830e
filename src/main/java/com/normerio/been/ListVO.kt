/*
 * Abstract paged-list base: subclasses fix T; list and nextPage both start empty.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

abstract class ListVO<T>:AccountStatus() {
    var list:List<T> = arrayListOf()
    var nextPage:String= ""
}
