package com.normerio.been

import java.io.Serializable

/** The blocked numbers. */
class BlackListVO : ListVO<String>(), Serializable
