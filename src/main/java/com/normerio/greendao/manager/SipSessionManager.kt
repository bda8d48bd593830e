/*
 * Stores and reads SIP account rows through the DAO and picks the current one by matching its id
 * against the ID of the user from UserSessionManager. getCurrentSession is the hub: the alias
 * members call it, getCurrentProfile converts its result, and toProfile copies a row into a
 * SipProfile. Every read goes back to the database, because nothing is cached between calls.
 */
package com.normerio.greendao.manager

import com.blankj.utilcode.util.LogUtils
import com.normerio.api.SipProfile
import com.normerio.greendao.SipSessionDao
import com.normerio.greendao.entry.SipSession
import com.normerio.greendao.entry.UserSession

/**
 * The user manager is used only to learn which stored SIP row belongs to the current user.
 */
class SipSessionManager(private val dao: SipSessionDao, private val userDaoManager: UserSessionManager) {

    /**
     * Deletes only the SIP rows; the user table is left as it is.
     */
    fun clearAll(){
        dao.deleteAll()
    }

    fun loadAll(): MutableList<SipSession> {
        return dao.loadAll()
    }

    /**
     * 要是没有数据，会返回一个id为-1的数据，用来占位
     */
    fun getCurrentSession(): SipSession {
        // Rows come back in the DAO's load order, and the fallback below relies on that order.
        val sessions: MutableList<SipSession> = loadAll()
        // Logs the whole list and the whole user object at info level on every lookup.
        LogUtils.i(sessions)

        // If the user table holds more than one row, this call rewrites it down to the last row
        // before returning.
        val currentUser: UserSession = userDaoManager.getCurrentUser()
        LogUtils.i(currentUser)

        if (sessions.isEmpty()) {
            return SipSession(-1);
        }

        sessions.forEach {
            // The match is on exact text: a row with id 7 gives "7", so it matches only when
            // getID() returns exactly "7", with no spaces or leading zeros.
            if (it.id.toString() == currentUser.getID()) {
                return it
            }
        }
        // 如果先匹配的没有，就获取一个sip最后一个
        val id = sessions[sessions.size - 1]
        // With no match, the last row in load order is returned. For rows with ids 3 and 9 and a
        // user ID of "5", the result is row 9.
        return id;
    }

    fun currentSession(): SipSession = getCurrentSession()
    /**
     * JvmName is needed because the property's default getter would be named getCurrentSession and
     * clash with the function above.
     */
    val currentSession: SipSession @JvmName("currentSessionValue") get() = getCurrentSession()

    /**
     * 要是没有数据也会返回null
     */
    fun getSession(key: Long): SipSession? {
        return dao.load(key);
    }

    /**
     * 获取当前SipProfile，要是当前SipSession的id为-1，则返回null
     */
    fun getCurrentProfile(): SipProfile? {
        return getCurrentSession().let {
            // An id of -1 marks the placeholder that getCurrentSession returns for an empty table,
            // so an empty table yields null here instead of a profile.
            if (it.id != -1L) {
                return toProfile(it)
            }
            return null;
        }
    }

    /**
     * 要是没有数据也会返回null
     */
    fun getProfile(key: Long): SipProfile? {
        // A missing key gives null from dao.load, so the let block is skipped and null is
        // returned.
        return getSession(key)?.let {
            // A stored row whose id really is -1 is also treated as absent.
            if (it.id != -1L) {
                return toProfile(it)
            }
            return null;
        }
    }

    fun saveSession(sipSession: SipSession) {
        // A row with an existing key overwrites the old row instead of adding a second one.
        dao.insertOrReplace(sipSession);
    }


    /**
     * Copies the fields one by one, so a field added to both types stays unset in the profile
     * unless a line is added here.
     */
    fun toProfile(sipSession: SipSession): SipProfile {
        return SipProfile().apply {
            this.id                     = sipSession.id
            this.display_name           = sipSession.display_name
            this.wizard                 = sipSession.wizard
            this.transport              = sipSession.transport
            this.default_uri_scheme     = sipSession.default_uri_scheme
            this.active                 = sipSession.active
            this.priority               = sipSession.priority
            this.acc_id                 = sipSession.acc_id
            this.reg_uri                = sipSession.reg_uri
            this.publish_enabled        = sipSession.publish_enabled
            this.reg_timeout            = sipSession.reg_timeout
            this.ka_interval            = sipSession.ka_interval
            this.pidf_tuple_id          = sipSession.pidf_tuple_id
            this.force_contact          = sipSession.force_contact
            this.allow_contact_rewrite  = sipSession.allow_contact_rewrite
            this.contact_rewrite_method = sipSession.contact_rewrite_method
            this.allow_via_rewrite      = sipSession.allow_via_rewrite
            this.allow_sdp_nat_rewrite      = sipSession.allow_sdp_nat_rewrite
            this.realm                  = sipSession.realm
            this.username               = sipSession.username
            this.scheme                 = sipSession.scheme
            this.datatype               = sipSession.datatype
            this.data                   = sipSession.data
            this.initial_auth           = sipSession.initial_auth
            this.auth_algo              = sipSession.auth_algo
            this.use_srtp               = sipSession.use_srtp
            this.use_zrtp               = sipSession.use_zrtp
            this.reg_use_proxy          = sipSession.reg_use_proxy
            this.sip_stack              = sipSession.sip_stack
            this.vm_nbr                 = sipSession.vm_nbr
            this.reg_delay_before_refresh       = sipSession.reg_delay_before_refresh
            this.try_clean_registers            = sipSession.try_clean_registers
            this.use_rfc5626                    = sipSession.use_rfc5626
            this.rfc5626_instance_id            = sipSession.rfc5626_instance_id
            this.rfc5626_reg_id                 = sipSession.rfc5626_reg_id
            this.vid_in_auto_show               = sipSession.vid_in_auto_show
            this.vid_out_auto_transmit          = sipSession.vid_out_auto_transmit
            this.rtp_port                       = sipSession.rtp_port
            this.rtp_public_addr                = sipSession.rtp_public_addr
            this.rtp_bound_addr                 = sipSession.rtp_bound_addr
            this.rtp_enable_qos                 = sipSession.rtp_enable_qos
            this.rtp_qos_dscp                   = sipSession.rtp_qos_dscp
            this.android_group                  = sipSession.android_group
            this.mwi_enabled                    = sipSession.mwi_enabled
            this.sip_stun_use                   = sipSession.sip_stun_use
            this.media_stun_use                 = sipSession.media_stun_use
            this.ice_cfg_use                    = sipSession.ice_cfg_use
            this.ice_cfg_enable                 = sipSession.ice_cfg_enable
            this.turn_cfg_use                   = sipSession.turn_cfg_use
            this.turn_cfg_enable                = sipSession.turn_cfg_enable
            this.turn_cfg_server                = sipSession.turn_cfg_server
            this.turn_cfg_user                  = sipSession.turn_cfg_user
            this.turn_cfg_password              = sipSession.turn_cfg_password
            this.ipv6_media_use                 = sipSession.ipv6_media_use
            this.wizard_data                    = sipSession.wizard_data
            // The proxies are stored as one string joined by "|", so "a|b" becomes ["a","b"]. A
            // null string stays null, and an empty string gives a one-element array holding "".
            this.proxies                        = sipSession.proxies?.split("|")?.toTypedArray()
        }
    }


}
