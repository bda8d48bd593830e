package unnamed

import java.util.Locale
import language.LanguageConfig

/** Picks the text for the app's language from an English, a Simplified and a Traditional Chinese one. */
object LocalizedText {

    @JvmStatic
    fun pick(en: String?, zhCn: String?, zhTw: String?): String {
        if (!LanguageConfig.isChinese()) return en ?: ""
        val chosen = LanguageConfig.localeText().trim()
        val tag = (if (chosen.isEmpty()) Locale.getDefault().toLanguageTag() else chosen).lowercase(Locale.ROOT)
        // Traditional script, or the regions that write it
        val traditional = tag.contains("hant") || tag.contains("tw") || tag.contains("hk") || tag.contains("mo")
        val text = if (traditional) zhTw else zhCn
        return if (text.isNullOrEmpty()) en ?: "" else text
    }
}
