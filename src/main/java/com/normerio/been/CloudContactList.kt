package com.normerio.been

import java.io.Serializable

/** One page of cloud contacts. */
class CloudContactList : ListVO<CloudContactVO>(), Serializable
