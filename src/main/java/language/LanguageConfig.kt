package language

import com.normerio.greendao.manager.GreenDaoManager
import java.util.Locale

/** The language the user chose in the app (empty = follow the system) and whether it is Chinese. */
object LanguageConfig {

    @JvmStatic
    fun localeText(): String = GreenDaoManager.getSelectedLanguage()

    @JvmStatic
    fun isChinese(): Boolean {
        val chosen = localeText().trim()
        val language = if (chosen.isEmpty()) Locale.getDefault().language else chosen
        return language.lowercase(Locale.ROOT).startsWith("zh")
    }
}
