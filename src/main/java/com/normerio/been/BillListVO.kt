package com.normerio.been

import java.io.Serializable

/** One page of bills of a month. */
class BillListVO : ListVO<BillVO>(), Serializable
