package com.normerio.been

import java.io.Serializable

/** One page of cloud contacts. */
class CloudContactList : ListVO<CloudContactVO>(), Serializable {
    /** The page's contacts as the server names them, and where the next page starts. */
    var addressBookList: List<CloudContactVO> = ArrayList()
    var nextStartTime: String = ""
}
