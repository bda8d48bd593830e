/*
 * Turns phone-book sessions and synced cloud contacts into list items, marking every number that
 * matches an entry in cacheDaoManager.accountInfos as able to chat and adopting the cached form of
 * that number. Session helpers build ContactVO objects and can fold duplicates into one entry
 * holding a list of ContactSubVO numbers. Cloud helpers sort by sortName, which toCloudContact
 * derives, and may put sort-keyed clones of the chatable contacts ahead of the full list. Several
 * methods sort or edit the lists and objects they are given. The account cache is read on each
 * call, so results follow its current contents.
 */
package com.normerio.utils

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.AccountInfo
import com.normerio.been.CloudContactVO
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactSession
import com.normerio.greendao.entry.ContactSubVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import common.CharUtils
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

@SuppressLint("DefaultLocale")
class ContactUtils {

    /**
     * Every helper sits in this companion object named helper, so no ContactUtils instance is
     * needed.
     */
    companion object helper {
        /* Members under the other names callers use */
        fun createAccountHeader(): ContactVO? = createBindContact()
        fun toFriendContactVOs(sessions: MutableList<ContactSession>): List<ContactVO> = groupChatableSessions(sessions)
        /**
         * The result is copied into a new ArrayList so the caller gets a MutableList.
         */
        fun toContactList(sessions: MutableList<ContactSession>): MutableList<ContactVO> = ArrayList(toContactVOs(sessions))
        /**
         * toMutableList gives the sorter a copy, so the caller's list keeps its order, but the
         * CloudContact objects inside are shared and still get marked or have numbers removed.
         */
        fun prepareFriendCloudContacts(cloudContacts: List<CloudContact>): List<CloudContact> =
            filterChatableCloudContacts(cloudContacts.toMutableList())
        fun prepareCloudContacts(cloudContacts: List<CloudContact>): List<CloudContact> =
            buildCloudContactList(cloudContacts.toMutableList())
        // Search results with the contacts that can chat marked and grouped first
        fun withSelectedStatus(cloudContacts: List<CloudContact>): List<CloudContact> =
            buildCloudContactList(cloudContacts.toMutableList())

        /**
         * 创建绑定通讯录的特殊Contact
         */
        fun createBindContact(): ContactVO? {
            // The result stays null unless the user is logged in and the contact manager reports a
            // finished sync, so callers must handle a missing header.
            var contact: ContactVO? = null
            val loginLocalInfo = PingMeApplication.instance.userSessionManager.isLogin()
            if (loginLocalInfo && PingMeApplication.instance.contactManager.isSynced()) {
                contact = ContactVO()
                contact.bind = true
                contact.sortKey = AppInfo.generateSortKey()
                contact.phone = ResUtils.helper.getStringById(R.string.T)
            }
            return contact
        }


        /**
         * 按照联系人姓名拼音进行排序
         */
        class CloudContactNameComparator : Comparator<CloudContact> {
            @SuppressLint("DefaultLocale")
            override fun compare(lhs: CloudContact, rhs: CloudContact): Int {
                // Relies on sortName, which toCloudContact fills with a lowercased name, converted
                // to pinyin when it starts with a Chinese character, so Chinese and Latin names
                // sort together.
                return lhs.sortName.compareTo(rhs.sortName)
            }
        }

        /**
         * 按照联系人姓名拼音进行排序
         */
        class ContactSessionNameComparator : Comparator<ContactSession> {
            @SuppressLint("DefaultLocale")
            override fun compare(lhs: ContactSession, rhs: ContactSession): Int {
                // 判断是否为中文字符
                var name1 = lhs.getName()
                var name2 = rhs.getName()
                val phoneValidator = CharUtils.phoneValidator
                // Only the first character decides: a name starting with a Chinese character is
                // converted to pinyin as a whole, others are compared as written, and both sides
                // are lowercased so case does not affect order.
                if (phoneValidator.isChinese(name1.get(0))) {
                    name1 = phoneValidator.toPinyin(name1)
                }
                if (phoneValidator.isChinese(name2.get(0))) {
                    name2 = phoneValidator.toPinyin(name2)
                }
                return name1.toLowerCase().compareTo(name2.toLowerCase())
            }
        }

        class ContactSessionPhoneComparator : Comparator<ContactSession> {

            override fun compare(lhs: ContactSession, rhs: ContactSession): Int {
                // This is plain string order, not numeric: "10" sorts before "9".
                return lhs.getPhone().compareTo(rhs.getPhone())
            }
        }


        /**
         * 将通讯录数据转换为数据库的对象
         */
        fun toContactVOs(contactSessions: List<ContactSession>): List<ContactVO> {
            val contactVOs = ArrayList<ContactVO>()
            if (contactSessions.isEmpty()) return contactVOs
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            for (session in contactSessions) {
                val contactVO = ContactVO(session)
                // A match is tested with an AccountInfo built from the session's phone, so which
                // cached entry counts as equal depends on AccountInfo's equality; the matched
                // cached entry then supplies the phone kept on the item.
                if (localInfos.contains(AccountInfo(session.phone))) {
                    contactVO.canChat = true
                    val accountInfo = localInfos[localInfos.indexOf(AccountInfo(session.phone))]
                    if (accountInfo.phone != contactVO.phone) {
                        contactVO.phone = accountInfo.phone
                    }
                }
                contactVOs.add(contactVO)
            }
            return contactVOs
        }


        /**
         *  会话记录分组合并进Contact
         */
        fun groupSessionsIntoContacts(contactSessions: MutableList<ContactSession>): List<ContactVO> {
            val contacts = ArrayList<ContactVO>()
            // Empty input returns at once, without reading the account cache.
            if (contactSessions.isEmpty()) return contacts
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            for (index in contactSessions.indices) {
                val session = contactSessions[index]
                val contactVO = ContactVO(session)
                if (localInfos.contains(AccountInfo(session.phone))) {
                    contactVO.canChat = true
                    val accountInfo = localInfos[localInfos.indexOf(AccountInfo(session.phone))]
                    if (accountInfo.phone != contactVO.phone) {
                        contactVO.phone = accountInfo.phone
                    }
                }
                // At index 0 the result list is still empty, so the first item is always added.
                // Every later item is compared with the collected ones by ContactVO equality and,
                // if an equal one exists, merged into it instead of being added.
                if (index == 0) {
                    contacts.add(contactVO)
                } else {
                    val indexOf = contacts.indexOf(contactVO)
                    if (indexOf != -1) {
                        val contact = contacts[indexOf]
                        mergeContacts(contact, contactVO)
                    } else {
                        contacts.add(contactVO)
                    }
                }
            }
            return contacts
        }

        /**
         * 可聊天的会话记录分组合并进Contact
         */
        fun groupChatableSessions(sessions: MutableList<ContactSession>): List<ContactVO> {
            if (sessions.size == 0) return ArrayList()
            val contacts = ArrayList<ContactVO>()
            val newEnableSessions = ArrayList<ContactVO>()
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            for (index in sessions.indices) {
                val session = sessions[index]
                val contactVO = ContactVO(session)
                if (localInfos.contains(AccountInfo(session.phone))) {
                    contactVO.canChat = true
                    val accountInfo = localInfos[localInfos.indexOf(AccountInfo(session.phone))]
                    if (accountInfo.phone != contactVO.phone) {
                        contactVO.phone = accountInfo.phone
                    }
                    // Non-chatable sessions are skipped entirely, so the result holds only
                    // chatable items, still merged by ContactVO equality.
                    if (index == 0) {
                        newEnableSessions.add(contactVO)
                    } else {
                        val indexOf = newEnableSessions.indexOf(contactVO)
                        if (indexOf != -1) {
                            val contact = newEnableSessions[indexOf]
                            mergeContacts(contact, contactVO)
                        } else {
                            newEnableSessions.add(contactVO)
                        }
                    }
                }
            }
            contacts.addAll(newEnableSessions)
            return contacts
        }

        /**
         * 会话记录分组合并进Contact
         */
        @Suppress("UNCHECKED_CAST")
        fun groupSessionsByPhone(sessions: MutableList<ContactSession>): List<ContactVO> {
            if (sessions.size == 0) return ArrayList()
            val contacts = ArrayList<ContactVO>()
            val newEnableSessions = ArrayList<ContactVO>()
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            for (index in sessions.indices) {
                val session = sessions[index]
                val contactVO = ContactVO(session)
                if (localInfos.contains(AccountInfo(session.phone))) {
                    contactVO.canChat = true
                    val accountInfo = localInfos[localInfos.indexOf(AccountInfo(session.phone))]
                    if (accountInfo.phone != contactVO.phone) {
                        contactVO.phone = accountInfo.phone
                    }
                }
                if (index == 0) {
                    newEnableSessions.add(contactVO)
                } else {
                    val indexOf = newEnableSessions.indexOf(contactVO)
                    if (indexOf != -1) {
                        val contact = newEnableSessions[indexOf]
                        mergeContacts(contact, contactVO)
                    } else {
                        newEnableSessions.add(contactVO)
                    }
                }
            }
            // Chatable grouped items appear twice: first as clones with fresh sort keys, then
            // again in the full grouped list. For sessions A (chatable), B and a duplicate of A,
            // grouping gives [A with both numbers, B] and the result is [clone of A, A, B].
            for (contact in newEnableSessions) {
                if (contact.canChat) {
                    val clone = contact.clone()
                    clone.sortKey = AppInfo.generateSortKey()
                    contacts.add(clone)
                }
            }
            contacts.addAll(newEnableSessions)
            return contacts as List<ContactVO>
        }


        /**
         * Folds contactVO into sessions, the entry already kept for an equal item. contactVO
         * itself is not stored; only its canChat, phoneType and phone are kept.
         */
        private fun mergeContacts(sessions: ContactVO, contactVO: ContactVO) {
            // The first merge turns the kept item into a multi-number contact, creates its list
            // and calls addContact with the kept item itself before the newcomer is added.
            if (sessions.multiContactList == null) {
                sessions.multiContact = true
                sessions.multiContactList = ArrayList()
                sessions.addContact(sessions)
            }
            // canChat only ever goes from false to true here: a chatable duplicate makes the whole
            // group chatable.
            if (contactVO.canChat) {
                sessions.canChat = true
            }
            addMultiContact(sessions, contactVO)
        }
        private fun addMultiContact(sessions: ContactVO, contact: ContactVO) {
            val multiContact = ContactSubVO()
            multiContact.canChat = contact.canChat
            multiContact.phoneType = contact.phoneType
            multiContact.phone = contact.phone
            // A number already in the list, by ContactSubVO equality, is not added twice.
            if (!sessions.multiContactList!!.contains(multiContact)) {
                sessions.multiContactList!!.add(multiContact)
            }
        }


        /**
         * 将CloudContactVO转换为数据库的CloudContact
         */
        fun toCloudContact(c: CloudContactVO): CloudContact {
            val name = c.name
            val contact = CloudContact()
            contact._id = c._id
            contact.phoneList = c.phoneList
            contact.name = c.name
            contact.accountId = c.accountId
            contact.date = c.date
            contact.sortKey = c.sortKey
            contact.companyName = c.companyName
            contact.email = c.email
            contact.note = c.note
            val phoneValidator = CharUtils.phoneValidator
            // The isNotEmpty check keeps name[0] from running on an empty name. An empty name
            // gives an empty sortName, which sorts before every other.
            val sortName = if (name.isNotEmpty() && phoneValidator.isChinese(name[0])) {
                phoneValidator.toPinyin(name).toLowerCase()
            } else {
                name.toLowerCase()
            }
            contact.sortName = sortName
            return contact
        }


        /**
         * 只过滤可聊天的联系人
         */
        fun filterChatableCloudContacts(cloudContacts: MutableList<CloudContact>): List<CloudContact> {
            if (cloudContacts.size == 0) return ArrayList()
            // Sorts the given list in place by sortName before any marking.
            Collections.sort(cloudContacts, CloudContactNameComparator())
            val finalContacts = ArrayList<CloudContact>()
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            // Logs the whole account cache, and below it each contact and each number, at info
            // level.
            LogUtils.i(localInfos)
            for (index in cloudContacts.indices) {
                val cloudContact = cloudContacts[index]
                val phoneInfoIterator = cloudContact.phoneList.iterator()
                LogUtils.i(cloudContact)
                while (phoneInfoIterator.hasNext()) {
                    val phoneInfo = phoneInfoIterator.next()
                    LogUtils.i(phoneInfo)
                    // A null entry is skipped. The numbers after it are still checked.
                    if (null == phoneInfo) continue
                    // Only leading and trailing whitespace is trimmed, so any inner spaces must
                    // match the cached number exactly.
                    val phone = phoneInfo.phone.trim()
                    if (localInfos.contains(AccountInfo(phone))) {
                        cloudContact.isCanChat = true
                        phoneInfo.canChat = true
                    } else {
                        // Removing through the iterator drops unmatched numbers from the contact's
                        // own phoneList, so afterwards each contact keeps only chatable numbers.
                        phoneInfoIterator.remove()
                    }
                }
            }
            // Only clones of chatable contacts are returned, each with a new sort key. Contacts
            // with no matching number are left out.
            for (cloudContact in cloudContacts) {
                if (cloudContact.isCanChat) {
                    //可聊天的联系人单独放在列表
                    val enableContact = cloudContact.clone()
                    enableContact.sortKey = AppInfo.generateSortKey()
                    finalContacts.add(enableContact)
                }
            }
            return finalContacts
        }


        /**
         * 将同步通讯录的数据标记可聊天联系人后并生成单独分组
         */
        fun buildCloudContactList(cloudContacts: MutableList<CloudContact>): List<CloudContact> {
            if (cloudContacts.size == 0) return ArrayList()
            Collections.sort(cloudContacts, CloudContactNameComparator())
            val finalContacts = ArrayList<CloudContact>()
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            LogUtils.i(localInfos)
            for (index in cloudContacts.indices) {
                val cloudContact = cloudContacts[index]
                for (i in 0 until cloudContact.phoneList.size) {
                    val phoneInfo = cloudContact.phoneList[i]
                    if (null != phoneInfo) {
                        val phone = phoneInfo.phone.trim()
                        val accountInfo = AccountInfo(phone)
                        // Unlike filterChatableCloudContacts, unmatched numbers stay in place.
                        // Matched ones take the cached account's telCode and phone.
                        if (localInfos.contains(accountInfo)) {
                            //标记联系人可聊天
                            cloudContact.isCanChat = true
                            phoneInfo.canChat = true
                            val localContact = localInfos[localInfos.indexOf(accountInfo)]
                            phoneInfo.telCode = localContact.telCode
                            phoneInfo.phone = localContact.phone
                        }
                    }
                }
            }

            for (cloudContact in cloudContacts) {
                if (cloudContact.isCanChat) {
                    //可聊天的联系人单独放在列表
                    val enableContact = cloudContact.clone()
                    enableContact.sortKey = AppInfo.generateSortKey()
                    finalContacts.add(enableContact)
                }
            }
            // Chatable clones lead, then every contact follows in sorted order, chatable ones
            // included. For [Amy (chatable), Bob] the result is [clone of Amy, Amy, Bob].
            finalContacts.addAll(cloudContacts)
            return finalContacts
        }


        /**
         * 通讯录数据生成本机Contact
         */
        fun toContactVOList(cloudContacts: MutableList<CloudContact>): List<ContactVO> {
            //对成员进行排序
            Collections.sort(cloudContacts, CloudContactNameComparator())

            // The whole sorted list is serialized to JSON only to be written to the debug log.
            val json = Gson().toJson(cloudContacts)
            LogUtils.d("=======json $json")

            val finalContacts = ArrayList<ContactVO>()
            val localInfos = PingMeApplication.instance.cacheDaoManager.accountInfos
            for (index in cloudContacts.indices) {
                val cloudContact = cloudContacts[index]
                for (i in 0 until cloudContact.phoneList.size) {
                    val info = cloudContact.phoneList[i]
                    if (null == info) continue
                    // All spaces are removed, not only those at the ends: "138 0000 1111" becomes
                    // "13800001111" before lookup.
                    val phone = info.phone.replace(" ", "").trim()

                    // One ContactVO is made per non-null number, so a contact with three numbers
                    // yields three items, each carrying its own phone.
                    val contactVO = ContactVO(cloudContact)

                    contactVO.phone = phone
                    if (localInfos.contains(AccountInfo(phone))) {
                        contactVO.canChat = true

                        val accountInfo = localInfos[localInfos.indexOf(AccountInfo(phone))]
                        // When the cached number differs from the space-stripped one, the cached
                        // form wins, so the item shows the number as the account stores it.
                        if (accountInfo.phone != contactVO.phone) {
                            LogUtils.d("myAddressBook的数据是区号和号码分开，本地数据有可能在phone前添加了区号")
                            contactVO.phone = accountInfo.phone
                        }
                    }
                    finalContacts.add(contactVO)

                }
            }
            return finalContacts
        }

    }
}
