/*
 * Builds the language picker list from a raw resource and caches it in two static lists, filled
 * lazily on the first getLanguageList call. The result is a leading header entry, then the common
 * languages, then every language, so common ones appear twice. Display names are chosen from
 * LanguageConfig at that first fill and kept afterward.
 */
package com.normerio.utils

import com.normerio.R
import com.normerio.been.ZipVO
import language.LanguageConfig
import java.util.Locale

class LanguageList {
    companion object {

        private val allLanguages: MutableList<ZipVO> = mutableListOf()

        private val commonLanguages: MutableList<ZipVO> = mutableListOf()

        /* The same lists under the names callers use */
        fun getAllLanguages(): List<ZipVO> = getLanguageList()
        fun searchLanguages(text: String): List<ZipVO> = filterLanguages(text)

        fun getLanguageList(): List<ZipVO> {
            val list = ArrayList<ZipVO>()
            list.add(ZipVO().apply {
                tag1 = ResUtils.getString(R.string.F)
            })

            if (allLanguages.isEmpty()) {
                fillAllLanguages()
            }
            if (commonLanguages.isEmpty()) {
                fillCommonLanguages()
            }
            list.addAll(commonLanguages)
            list.addAll(allLanguages)

            return list
        }

        /**
         * Matches case-insensitively as a substring of either the name or the code, so "fr" finds
         * "fr-FR" and empty text returns everything. It searches only allLanguages, which stays
         * empty until getLanguageList has run.
         */
        fun filterLanguages(text: String): List<ZipVO> {
            val list = mutableListOf<ZipVO>()
            allLanguages.forEach {
                if (it.tag1.uppercase(Locale.getDefault()).contains(text.uppercase(Locale.getDefault())) || it.tag2.uppercase(Locale.getDefault()).contains(text.uppercase(Locale.getDefault()))) {
                    list.add(it)
                }
            }
            return list
        }

        private fun fillCommonLanguages() {
            // Order follows this set, the first match per code wins, and codes missing from the
            // resource are skipped.
            val set = setOf<String>("en-US", "fr-FR", "zh", "yue-Hant-HK")
            set.forEach {
                for (item in allLanguages) {
                    if (item.tag2 == it) {
                        commonLanguages.add(item)
                        break
                    }
                }
            }
        }

        private fun fillAllLanguages() {
            val languages = ResUtils.parseLanguageList(R.raw.b)
            val isChinese = LanguageConfig.isChinese()
            languages.forEach {
                allLanguages.add(ZipVO().apply {
                    tag1 = if(isChinese)it.zhName else it.usName
                    tag2 = it.code
                })
            }
        }
    }
}
