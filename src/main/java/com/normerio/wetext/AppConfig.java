package com.normerio.wetext;

import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.countrylist.Country;

import java.util.Locale;

/** The legacy program's settings: the user's country and the in-call interstitial ad. */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * The country the user chose in a country list, else the one of the device's locale
     * (with its dial code when known).
     */
    public static Country getCurrentCountry() {
        String shortName = AccountInfo.getShortName();
        if (shortName.isEmpty()) {
            shortName = AccountInfo.getCountryCode();
        }
        if (shortName.isEmpty()) {
            shortName = Locale.getDefault().getCountry();
        }
        String dialCode = AccountInfo.getDialCode();
        if (dialCode.isEmpty()) {
            dialCode = AccountInfo.getCodeName();
        }
        if (dialCode.isEmpty()) {
            int code = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(shortName.toUpperCase(Locale.ROOT));
            dialCode = code == 0 ? "" : String.valueOf(code);
        }
        return new Country(new Locale("", shortName).getDisplayCountry(), dialCode, shortName.toUpperCase(Locale.ROOT));
    }

    public static Country getCountry() {
        return getCurrentCountry();
    }

    /** The legacy in-call interstitial is off: this build carries no ad unit. */
    public static boolean isInterstitialEnabled() {
        return false;
    }

    public static String getInterstitialAdUnitId() {
        return "";
    }
}
