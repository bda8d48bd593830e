package sound

import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import com.normerio.init.PingMeApplication

/** Plays the device's ringtone for an incoming call until stopped. */
object RingtonePlayer {

    private var ringtone: Ringtone? = null

    /** Starts ringing; 0 when the ringtone plays, -1 when there is none to play. */
    @JvmStatic
    @Synchronized
    fun play(): Int {
        val current = ringtone
        if (current != null && current.isPlaying) return 0
        return try {
            val app = PingMeApplication.instance
            val uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            val player = RingtoneManager.getRingtone(app, uri) ?: return -1
            player.audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            player.play()
            ringtone = player
            0
        } catch (e: Exception) {
            logging.Logger.e(e)
            -1
        }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        ringtone?.stop()
        ringtone = null
    }
}
