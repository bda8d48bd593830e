package com.normerio.greendao.manager

import com.normerio.api.SipProfile

/**
 * The SIP profile of the current account, read through SipSessionManager (which stores it as a
 * SipSession row).
 */
class SipProfileInfoManager(private val sipSessionManager: SipSessionManager) {

    /** The current profile; null before the first handshake stored one. */
    fun getCurrentProfile(): SipProfile? = sipSessionManager.getCurrentProfile()

    fun getProfile(id: Long): SipProfile? = sipSessionManager.getProfile(id)
}
