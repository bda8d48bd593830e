/*
 * Runtime exception using a ResUtils resource string as its message, with the thrower's upgrade
 * link kept as a public final field.
 */
package exception;

import com.normerio.utils.ResUtils;

public class UpgradeRequiredException extends RuntimeException {
    public final String UpgradeLink;

    public UpgradeRequiredException(int resId, String upgradeLink) {
        super(ResUtils.Companion.getString(resId));
        UpgradeLink = upgradeLink;
    }
}
