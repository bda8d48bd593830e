package validation

/** Checks the size column of a media-store image row. */
object SizeValidator {

    /** A size that is missing, not a number, or not above zero. */
    @JvmStatic
    fun isInvalid(size: String?): Boolean {
        val value = size?.trim()?.toLongOrNull() ?: return true
        return value <= 0
    }
}
