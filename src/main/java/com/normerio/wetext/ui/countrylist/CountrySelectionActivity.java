/*
 * Shows a fixed list of countries and returns the one the user picks to the activity that started
 * it. onCreate inflates the layout and wires a click handler on each of two list views.
 * loadCountries then fills, keys and sorts the full list, and initAlphabetIndex maps each section
 * letter to its first row and attaches the adapter; the index depends on the sorted order, so
 * loadCountries must run first. Typing in the search field hides the full list and rebuilds a
 * filtered list with its own letter index. A tap on either list stores the choice in AccountInfo,
 * puts it in the result intent with RESULT_OK, and finishes.
 */
package com.normerio.wetext.ui.countrylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.contacts.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Also serves as the click listener for the cancel button. Both list click handlers turn a row
 * position into a Country, so each adapter must wrap the exact list its handler indexes, in the
 * same order.
 */
public class CountrySelectionActivity extends Activity implements View.OnClickListener {
    /**
     * Holds every country, filled once and sorted in place by loadCountries. The full list's
     * adapter and its click handler both use positions in this list.
     */
    private ArrayList<Country> countries;
    CountryAdapter adapter;
    private CountryAlphabetListView alphabetListView;
    /**
     * Maps a section letter such as "B" or "#" to the position of the first country with that
     * letter in the sorted list. Filled by initAlphabetIndex and handed to alphabetListView for
     * jumping to a section.
     */
    private HashMap<String, Integer> alphabetIndex;
    EditText searchEditText;
    CountryAlphabetListView searchList;
    CountryAdapter searchAdapter = null;
    /**
     * Replaced by a new list on every non-empty change to the search text. The search click
     * handler indexes into it, so it must be the same list that the current searchAdapter shows.
     */
    private ArrayList<Country> searchResults;
    TextView cancelButton;
    /**
     * Turns a display name into the key used for sorting, sectioning and keyword matching.
     */
    private PinyinHelper contactManager = PinyinHelper.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_selection_layout);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        countries = new ArrayList<>();

        alphabetListView = (CountryAlphabetListView) findViewById(R.id.ctl_aListView);
        searchList = (CountryAlphabetListView) findViewById(R.id.ctl_serch_list);
        // Position indexes countries directly. This works because initAlphabetIndex builds the
        // adapter over that same sorted list.
        alphabetListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                String shortname = countries.get(position).shortName;
                String code_name = countries.get(position).codeName;
                Analytics.track("Select country" + shortname + "this");
                // The choice is written to AccountInfo before the result intent is built, so it is
                // stored even if the caller ignores the result.
                AccountInfo.setShortName(shortname);
                AccountInfo.setCodeName(code_name);

                if (ActiveCallHolder.instance != null) {
                    ActiveCallHolder.instance.release();
                }
                // The caller reads these three extra keys. "codeName" carries the second
                // constructor argument of Country, such as "1 684", with its space kept.
                i.putExtra("codeName", code_name);
                i.putExtra("name", countries.get(position).name);
                i.putExtra("shortName", shortname);
                setResult(RESULT_OK, i);
                // hideKeyboard swallows its own exceptions, so finish is still reached when no
                // view has focus.
                hideKeyboard();
                finish();
            }
        });
        // Same steps as the full-list handler, except that position indexes searchResults, the
        // list behind the adapter the text watcher built most recently.
        searchList.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                String shortname = searchResults.get(position).shortName;
                String code_name = searchResults.get(position).codeName;
                Analytics.track("Select country" + shortname + "this");

                AccountInfo.setShortName(shortname);
                AccountInfo.setCodeName(code_name);

                if (ActiveCallHolder.instance != null) {
                    ActiveCallHolder.instance.release();
                }

                i.putExtra("codeName", code_name);
                i.putExtra("name", searchResults.get(position).name);
                i.putExtra("shortName", shortname);
                setResult(RESULT_OK, i);
                hideKeyboard();
                finish();
            }
        });

        // Loading must come first: initAlphabetIndex reads the letters that loadCountries computes
        // and the order its sort leaves behind.
        initialize();
        initAlphabetIndex();


        // The watcher is attached only after both lists are set up, so the first keystroke filters
        // a fully loaded and sorted list.
        searchEditText = (EditText) findViewById(R.id.ctl_et_selCountry);
        searchEditText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Detaches each list's letter strip view from its container, then hides the soft keyboard
        // only when some view has focus. This runs on every exit path: a selection, the cancel
        // button, and any other call to finish.
        alphabetListView.container.removeView(alphabetListView.alphabetView);
        searchList.container.removeView(searchList.alphabetView);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only delegates to loadCountries.
     */
    final void initialize() {
        loadCountries();
    }

    /**
     * Appends a fixed set of entries: a display name taken from string resources, a code string,
     * and a two-letter short name. The order written here is not the order shown, because the list
     * is sorted below. Calling this twice would duplicate every entry.
     */
    final void loadCountries() {
        countries.add(new Country(getString(R.string.Afghanistan), "93", "AF"));
        countries.add(new Country(getString(R.string.Albania), "355", "AL"));
        countries.add(new Country(getString(R.string.Algeria), "213", "DZ"));
        countries.add(new Country(getString(R.string.AmericanSamoa), "1 684", "AS"));
        countries.add(new Country(getString(R.string.Andorra), "376", "AD"));
        countries.add(new Country(getString(R.string.Angola), "244", "AO"));
        countries.add(new Country(getString(R.string.Anguilla), "1 264", "AI"));
        countries.add(new Country(getString(R.string.Antarctica), "672", "AQ"));
        countries.add(new Country(getString(R.string.AntiguaandBarbuda), "1 268", "AG"));
        countries.add(new Country(getString(R.string.Argentina), "54", "AR"));
        countries.add(new Country(getString(R.string.Armenia), "374", "AM"));
        countries.add(new Country(getString(R.string.Aruba), "297", "AW"));
        countries.add(new Country(getString(R.string.Australia), "61", "AU"));
        countries.add(new Country(getString(R.string.Austria), "43", "AT"));
        countries.add(new Country(getString(R.string.Azerbaijan), "994", "AZ"));
        countries.add(new Country(getString(R.string.Bahamas), "1 242", "BS"));
        countries.add(new Country(getString(R.string.Bahrain), "973", "BH"));
        countries.add(new Country(getString(R.string.Bangladesh), "880", "BD"));
        countries.add(new Country(getString(R.string.Barbados), "1 246", "BB"));
        countries.add(new Country(getString(R.string.Belarus), "375", "BY"));
        countries.add(new Country(getString(R.string.Belgium), "32", "BE"));
        countries.add(new Country(getString(R.string.Belize), "501", "BZ"));
        countries.add(new Country(getString(R.string.Benin), "229", "BJ"));
        countries.add(new Country(getString(R.string.Bermuda), "1 441", "BM"));
        countries.add(new Country(getString(R.string.Bhutan), "975", "BT"));
        countries.add(new Country(getString(R.string.Bolivia), "591", "BO"));
        countries.add(new Country(getString(R.string.BosniaandHerzegovina), "387", "BA"));
        countries.add(new Country(getString(R.string.Botswana), "267", "BW"));
        countries.add(new Country(getString(R.string.Brazil), "55", "BR"));
        countries.add(new Country(getString(R.string.BritishVirginIslands), "1 284", "VG"));
        countries.add(new Country(getString(R.string.Brunei), "673", "BN"));
        countries.add(new Country(getString(R.string.Bulgaria), "359", "BG"));
        countries.add(new Country(getString(R.string.BurkinaFaso), "226", "BF"));
        countries.add(new Country(getString(R.string.BurmaMyanmar), "95", "MM"));
        countries.add(new Country(getString(R.string.Burundi), "257", "BI"));
        countries.add(new Country(getString(R.string.Cambodia), "855", "KH"));
        countries.add(new Country(getString(R.string.Cameroon), "237", "CM"));
        countries.add(new Country(getString(R.string.Canada), "1", "CA"));
        countries.add(new Country(getString(R.string.CapeVerde), "238", "CV"));
        countries.add(new Country(getString(R.string.CaymanIslands), "1 345", "KY"));
        countries.add(new Country(getString(R.string.CentralAfricanRepublic), "236", "CF"));
        countries.add(new Country(getString(R.string.Chad), "235", "TD"));
        countries.add(new Country(getString(R.string.Chile), "56", "CL"));
        countries.add(new Country(getString(R.string.China), "86", "CN"));
        countries.add(new Country(getString(R.string.ChristmasIsland), "61", "CX"));
        countries.add(new Country(getString(R.string.CocosKeelingIslands), "61", "CC"));
        countries.add(new Country(getString(R.string.Colombia), "57", "CO"));
        countries.add(new Country(getString(R.string.Comoros), "269", "KM"));
        countries.add(new Country(getString(R.string.CookIslands), "682", "CK"));
        countries.add(new Country(getString(R.string.CostaRica), "506", "CR"));
        countries.add(new Country(getString(R.string.Croatia), "385", "HR"));
        countries.add(new Country(getString(R.string.Cuba), "53", "CU"));
        countries.add(new Country(getString(R.string.Cyprus), "357", "CY"));
        countries.add(new Country(getString(R.string.CzechRepublic), "420", "CZ"));
        countries.add(new Country(getString(R.string.Denmark), "45", "DK"));
        countries.add(new Country(getString(R.string.Djibouti), "253", "DJ"));
        countries.add(new Country(getString(R.string.Dominica), "1 767", "DM"));
        countries.add(new Country(getString(R.string.DominicanRepublic), "1 809", "DO"));
        countries.add(new Country(getString(R.string.DemocraticRepublicoftheCongo), "243", "CD"));
        countries.add(new Country(getString(R.string.Ecuador), "593", "EC"));
        countries.add(new Country(getString(R.string.Egypt), "20", "EG"));
        countries.add(new Country(getString(R.string.ElSalvador), "503", "SV"));
        countries.add(new Country(getString(R.string.EquatorialGuinea), "240", "GQ"));
        countries.add(new Country(getString(R.string.Eritrea), "291", "ER"));
        countries.add(new Country(getString(R.string.Estonia), "372", "EE"));
        countries.add(new Country(getString(R.string.Ethiopia), "251", "ET"));
        countries.add(new Country(getString(R.string.FalklandIslands), "500", "FK"));
        countries.add(new Country(getString(R.string.FaroeIslands), "298", "FO"));
        countries.add(new Country(getString(R.string.Fiji), "679", "FJ"));
        countries.add(new Country(getString(R.string.Finland), "358", "FI"));
        countries.add(new Country(getString(R.string.France), "33", "FR"));
        countries.add(new Country(getString(R.string.FrenchPolynesia), "689", "PF"));
        countries.add(new Country(getString(R.string.Gabon), "241", "GA"));
        countries.add(new Country(getString(R.string.Gambia), "220", "GM"));
        countries.add(new Country(getString(R.string.Georgia), "995", "GE"));
        countries.add(new Country(getString(R.string.Germany), "49", "DE"));
        countries.add(new Country(getString(R.string.Ghana), "233", "GH"));
        countries.add(new Country(getString(R.string.Gibraltar), "350", "GI"));
        countries.add(new Country(getString(R.string.Greece), "30", "GR"));
        countries.add(new Country(getString(R.string.Greenland), "299", "GL"));
        countries.add(new Country(getString(R.string.Grenada), "1 473", "GD"));
        countries.add(new Country(getString(R.string.Guam), "1 671", "GU"));
        countries.add(new Country(getString(R.string.Guatemala), "502", "GT"));
        countries.add(new Country(getString(R.string.Guinea), "224", "GN"));
        countries.add(new Country(getString(R.string.GuineaBissau), "245", "GW"));
        countries.add(new Country(getString(R.string.Guyana), "592", "GY"));
        countries.add(new Country(getString(R.string.Haiti), "509", "HT"));
        countries.add(new Country(getString(R.string.HolySeeVaticanCity), "39", "VA"));
        countries.add(new Country(getString(R.string.Honduras), "504", "HN"));
        countries.add(new Country(getString(R.string.HongKong), "852", "HK"));
        countries.add(new Country(getString(R.string.Hungary), "36", "HU"));
        countries.add(new Country(getString(R.string.Iceland), "354", "IS"));
        countries.add(new Country(getString(R.string.India), "91", "IN"));
        countries.add(new Country(getString(R.string.Indonesia), "62", "ID"));
        countries.add(new Country(getString(R.string.Iran), "98", "IR"));
        countries.add(new Country(getString(R.string.Iraq), "964", "IQ"));
        countries.add(new Country(getString(R.string.Ireland), "353", "IE"));
        countries.add(new Country(getString(R.string.IsleofMan), "44", "IM"));
        countries.add(new Country(getString(R.string.Israel), "972", "IL"));
        countries.add(new Country(getString(R.string.Italy), "39", "IT"));
        countries.add(new Country(getString(R.string.IvoryCoast), "225", "CI"));
        countries.add(new Country(getString(R.string.Jamaica), "1 876", "JM"));
        countries.add(new Country(getString(R.string.Japan), "81", "JP"));
        countries.add(new Country(getString(R.string.Jordan), "962", "JO"));
        countries.add(new Country(getString(R.string.Kazakhstan), "7", "KZ"));
        countries.add(new Country(getString(R.string.Kenya), "254", "KE"));
        countries.add(new Country(getString(R.string.Kiribati), "686", "KI"));
        countries.add(new Country(getString(R.string.Kuwait), "965", "KW"));
        countries.add(new Country(getString(R.string.Kyrgyzstan), "996", "KG"));
        countries.add(new Country(getString(R.string.Laos), "856", "LA"));
        countries.add(new Country(getString(R.string.Latvia), "371", "LV"));
        countries.add(new Country(getString(R.string.Lebanon), "961", "LB"));
        countries.add(new Country(getString(R.string.Lesotho), "266", "LS"));
        countries.add(new Country(getString(R.string.Liberia), "231", "LR"));
        countries.add(new Country(getString(R.string.Libya), "218", "LY"));
        countries.add(new Country(getString(R.string.Liechtenstein), "423", "LI"));
        countries.add(new Country(getString(R.string.Lithuania), "370", "LT"));
        countries.add(new Country(getString(R.string.Luxembourg), "352", "LU"));
        countries.add(new Country(getString(R.string.Macau), "853", "MO"));
        countries.add(new Country(getString(R.string.Macedonia), "389", "MK"));
        countries.add(new Country(getString(R.string.Madagascar), "261", "MG"));
        countries.add(new Country(getString(R.string.Malawi), "265", "MW"));
        countries.add(new Country(getString(R.string.Malaysia), "60", "MY"));
        countries.add(new Country(getString(R.string.Maldives), "960", "MV"));
        countries.add(new Country(getString(R.string.Mali), "223", "ML"));
        countries.add(new Country(getString(R.string.Malta), "356", "MT"));
        countries.add(new Country(getString(R.string.MarshallIslands), "692", "MH"));
        countries.add(new Country(getString(R.string.Mauritania), "222", "MR"));
        countries.add(new Country(getString(R.string.Mauritius), "230", "MU"));
        countries.add(new Country(getString(R.string.Mayotte), "262", "YT"));
        countries.add(new Country(getString(R.string.Mexico), "52", "MX"));
        countries.add(new Country(getString(R.string.Micronesia), "691", "FM"));
        countries.add(new Country(getString(R.string.Moldova), "373", "MD"));
        countries.add(new Country(getString(R.string.Monaco), "377", "MC"));
        countries.add(new Country(getString(R.string.Mongolia), "976", "MN"));
        countries.add(new Country(getString(R.string.Montenegro), "382", "ME"));
        countries.add(new Country(getString(R.string.Montserrat), "1 664", "MS"));
        countries.add(new Country(getString(R.string.Morocco), "212", "MA"));
        countries.add(new Country(getString(R.string.Mozambique), "258", "MZ"));
        countries.add(new Country(getString(R.string.Namibia), "264", "NA"));
        countries.add(new Country(getString(R.string.Nauru), "674", "NR"));
        countries.add(new Country(getString(R.string.Nepal), "977", "NP"));
        countries.add(new Country(getString(R.string.Netherlands), "31", "NL"));
        countries.add(new Country(getString(R.string.NetherlandsAntilles), "599", "AN"));
        countries.add(new Country(getString(R.string.NewCaledonia), "687", "NC"));
        countries.add(new Country(getString(R.string.NewZealand), "64", "NZ"));
        countries.add(new Country(getString(R.string.Nicaragua), "505", "NI"));
        countries.add(new Country(getString(R.string.Niger), "227", "NE"));
        countries.add(new Country(getString(R.string.Nigeria), "234", "NG"));
        countries.add(new Country(getString(R.string.Niue), "683", "NU"));
        countries.add(new Country(getString(R.string.NorthernMarianaIslands), "1 670", "MP"));
        countries.add(new Country(getString(R.string.NorthKorea), "850", "KP"));
        countries.add(new Country(getString(R.string.Norway), "47", "NO"));
        countries.add(new Country(getString(R.string.Oman), "968", "OM"));
        countries.add(new Country(getString(R.string.Pakistan), "92", "PK"));
        countries.add(new Country(getString(R.string.Palau), "680", "PW"));
        countries.add(new Country(getString(R.string.Palestine), "970", "PS"));
        countries.add(new Country(getString(R.string.Panama), "507", "PA"));
        countries.add(new Country(getString(R.string.PapuaNewGuinea), "675", "PG"));
        countries.add(new Country(getString(R.string.Paraguay), "595", "PY"));
        countries.add(new Country(getString(R.string.Peru), "51", "PE"));
        countries.add(new Country(getString(R.string.Philippines), "63", "PH"));
        countries.add(new Country(getString(R.string.PitcairnIslands), "870", "PN"));
        countries.add(new Country(getString(R.string.Poland), "48", "PL"));
        countries.add(new Country(getString(R.string.Portugal), "351", "PT"));
        countries.add(new Country(getString(R.string.PuertoRico), "1", "PR"));
        countries.add(new Country(getString(R.string.Qatar), "974", "QA"));
        countries.add(new Country(getString(R.string.RepublicoftheCongo), "242", "CG"));
        countries.add(new Country(getString(R.string.Romania), "40", "RO"));
        countries.add(new Country(getString(R.string.Russia), "7", "RU"));
        countries.add(new Country(getString(R.string.Rwanda), "250", "RW"));
        countries.add(new Country(getString(R.string.SaintBarthelemy), "590", "BL"));
        countries.add(new Country(getString(R.string.Samoa), "685", "WS"));
        countries.add(new Country(getString(R.string.SanMarino), "378", "SM"));
        countries.add(new Country(getString(R.string.SaoTomeandPrincipe), "239", "ST"));
        countries.add(new Country(getString(R.string.SaudiArabia), "966", "SA"));
        countries.add(new Country(getString(R.string.Senegal), "221", "SN"));
        countries.add(new Country(getString(R.string.Serbia), "381", "RS"));
        countries.add(new Country(getString(R.string.Seychelles), "248", "SC"));
        countries.add(new Country(getString(R.string.SierraLeone), "232", "SL"));
        countries.add(new Country(getString(R.string.Singapore), "65", "SG"));
        countries.add(new Country(getString(R.string.Slovakia), "421", "SK"));
        countries.add(new Country(getString(R.string.Slovenia), "386", "SI"));
        countries.add(new Country(getString(R.string.SolomonIslands), "677", "SB"));
        countries.add(new Country(getString(R.string.Somalia), "252", "SO"));
        countries.add(new Country(getString(R.string.SouthAfrica), "27", "ZA"));
        countries.add(new Country(getString(R.string.SouthKorea), "82", "KR"));
        countries.add(new Country(getString(R.string.Spain), "34", "ES"));
        countries.add(new Country(getString(R.string.SriLanka), "94", "LK"));
        countries.add(new Country(getString(R.string.SaintHelena), "290", "SH"));
        countries.add(new Country(getString(R.string.SaintKittsandNevis), "1 869", "KN"));
        countries.add(new Country(getString(R.string.SaintLucia), "1 758", "LC"));
        countries.add(new Country(getString(R.string.SaintMartin), "1 599", "MF"));
        countries.add(new Country(getString(R.string.SaintPierreandMiquelon), "508", "PM"));
        countries.add(new Country(getString(R.string.SaintVincentandtheGrenadines), "1 784", "VC"));
        countries.add(new Country(getString(R.string.Sudan), "249", "SD"));
        countries.add(new Country(getString(R.string.Suriname), "597", "SR"));
        countries.add(new Country(getString(R.string.Swaziland), "268", "SZ"));
        countries.add(new Country(getString(R.string.Sweden), "46", "SE"));
        countries.add(new Country(getString(R.string.Switzerland), "41", "CH"));
        countries.add(new Country(getString(R.string.Syria), "963", "SY"));
        countries.add(new Country(getString(R.string.Taiwan), "886", "TW"));
        countries.add(new Country(getString(R.string.Tajikistan), "992", "TJ"));
        countries.add(new Country(getString(R.string.Tanzania), "255", "TZ"));
        countries.add(new Country(getString(R.string.Thailand), "66", "TH"));
        countries.add(new Country(getString(R.string.TimorLeste), "670", "TL"));
        countries.add(new Country(getString(R.string.Togo), "228", "TG"));
        countries.add(new Country(getString(R.string.Tokelau), "690", "TK"));
        countries.add(new Country(getString(R.string.Tonga), "676", "TO"));
        countries.add(new Country(getString(R.string.TrinidadandTobago), "1 868", "TT"));
        countries.add(new Country(getString(R.string.Tunisia), "216", "TN"));
        countries.add(new Country(getString(R.string.Turkey), "90", "TR"));
        countries.add(new Country(getString(R.string.Turkmenistan), "993", "TM"));
        countries.add(new Country(getString(R.string.TurksandCaicosIslands), "1 649", "TC"));
        countries.add(new Country(getString(R.string.Tuvalu), "688", "TV"));
        countries.add(new Country(getString(R.string.UnitedArabEmirates), "971", "AE"));
        countries.add(new Country(getString(R.string.Uganda), "256", "UG"));
        countries.add(new Country(getString(R.string.UnitedKingdom), "44", "GB"));
        countries.add(new Country(getString(R.string.Ukraine), "380", "UA"));
        countries.add(new Country(getString(R.string.Uruguay), "598", "UY"));
        countries.add(new Country(getString(R.string.UnitedStates), "1", "US"));
        countries.add(new Country(getString(R.string.USVirginIslands), "1 340", "VI"));
        countries.add(new Country(getString(R.string.Uzbekistan), "998", "UZ"));
        countries.add(new Country(getString(R.string.Vanuatu), "678", "VU"));
        countries.add(new Country(getString(R.string.Venezuela), "58", "VE"));
        countries.add(new Country(getString(R.string.Vietnam), "84", "VN"));
        countries.add(new Country(getString(R.string.WallisandFutuna), "681", "WF"));
        countries.add(new Country(getString(R.string.Yemen), "967", "YE"));
        countries.add(new Country(getString(R.string.Zambia), "260", "ZM"));
        countries.add(new Country(getString(R.string.Zimbabwe), "263", "ZW"));
        // Collects each distinct section letter once, in sorted order, for the full list's letter
        // strip.
        LinkedList<String> letters = new LinkedList<>();

        String key;
        for (Country country : countries) {
            // 提取拼音
            if (country.name != null && !country.name.equals("")) {
                // A non-empty name is converted, and the result becomes sortKey in lower case when
                // its first character, upper-cased, is A to Z. Any other first character gives
                // "#". For example, a key starting with "b" gives sortKey "b…" and letter "B",
                // while a key starting with a digit gives "#".
                key = contactManager.toPinyin(country.name);
                Logger.debug("sssssssq", country.name + ";" + key);
                if (key.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                    country.sortKey = key.toLowerCase();
                } else {
                    country.sortKey = "#";

                }
            } else {
                // A null or empty name also goes under "#". Every entry therefore ends up with a
                // non-null sortKey, which the search filter relies on.
                country.sortKey = "#";
            }
            // The first character of sortKey, upper-cased, becomes the section letter. Entries
            // filed under "#" get the letter "#".
            country.letter = country.sortKey.substring(0, 1).toUpperCase();

        }

        CountryComparator countryComparator = new CountryComparator();
        // The sort decides the row positions, the section order, and the positions recorded in
        // alphabetIndex. Any change to CountryComparator moves all three together.
        Collections.sort(countries, countryComparator);

        // Because the list is already sorted, letters come out in display order. The contains
        // check keeps each letter to a single entry.
        for(Country country:countries){
            if(!letters.contains(country.letter)){
                letters.add(country.letter);
            }
        }

        alphabetListView.setLetters(letters);

    }

    /**
     * Walks the sorted list and records a position whenever an entry's letter differs from the one
     * before it. For letters A, A, B, C, C this gives A→0, B→2, C→3. An existing map is reused,
     * and keys already in it are overwritten.
     */
    public void initAlphabetIndex() {

        if (alphabetIndex == null) {
            alphabetIndex = new HashMap<>();
        }
        for (int i = 0; i < countries.size(); i++) {
            String currentStr = countries.get(i).letter;
            // The first entry has no predecessor, so previousStr stays "" and position 0 is always
            // recorded.
            Country prevCountry = (i - 1) >= 0 ? countries.get(i - 1) : null;
            String previousStr = "";
            if (prevCountry != null) {
                previousStr = prevCountry.letter;
            }
            // If the same letter showed up in two separate runs, the later run's start would
            // overwrite the earlier one. The sort prevents this by keeping equal letters together.
            if (!previousStr.equals(currentStr)) {
                alphabetIndex.put(currentStr, i);
            }
        }

        // The adapter wraps countries itself, so row positions match the indexes used by the
        // full-list click handler.
        adapter = new CountryAdapter(getApplicationContext(), countries);
        alphabetListView.setAlphabetIndex(alphabetIndex);
        alphabetListView.setAdapter(adapter);

    }

    /**
     * Created when the activity object is constructed, before onCreate runs. It reads countries
     * and the list views only when text changes, and they are set up by then.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String keyword;
            // Empty text brings back the full list and hides the search list. searchResults and
            // searchAdapter keep their last contents but are no longer shown.
            if ("".equals(s.toString()) || s.toString() == null) {
                alphabetListView.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);

            } else {
                alphabetListView.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
                // A new list each time, so the search click handler always sees the results behind
                // the adapter built below.
                searchResults = new ArrayList<>();
                // The keyword is lower-cased and trimmed, but spaces inside it are kept. It
                // matches when it occurs anywhere in sortKey, occurs anywhere in name (which is
                // not lower-cased), or starts codeName. For example, "1 6" matches the codeName
                // values "1 684", "1 671", "1 664", "1 670" and "1 649".
                keyword = s.toString().toLowerCase().trim();
                // Holds the letter of the previous match. While it is null, no match has been seen
                // yet.
                String str = null;

                ArrayList<String> sectionList = new ArrayList<>();
                HashMap<String, Integer> alphaIndex = new HashMap<>();
                // Counts matches so far, which makes it the position the next match takes in
                // searchResults.
                int currentPos = 0;
                for (int i = 0; i < countries.size(); i++) {
                    Country p = countries.get(i);
                    // Matches are taken in the sorted order of countries, so searchResults stays
                    // sorted and equal letters stay next to each other.
                    if (p.sortKey.indexOf(keyword) != -1 || p.name.indexOf(keyword) != -1 || p.codeName.startsWith(keyword)) {
                        searchResults.add(p);
                        String firstStr = p.letter;
                        // The first match always opens a section. After that, a section starts
                        // only when a match's letter differs from the previous match's letter. For
                        // matches with letters C, C, F this gives C→0 and F→2, with sections [C,
                        // F].
                        if (str == null) {
                            alphaIndex.put(firstStr, currentPos);
                            sectionList.add(firstStr);
                        } else {
                            if (!p.letter.equals(str)) {
                                alphaIndex.put(firstStr, currentPos);
                                sectionList.add(firstStr);
                            }
                        }
                        str = p.letter;
                        currentPos++;
                    }
                }

                // A new adapter over the new results each time. afterTextChanged refreshes this
                // same instance.
                searchAdapter = new CountryAdapter(getApplicationContext(), searchResults);

                // setLetters is given a LinkedList, so the letters are copied in order. When
                // nothing matched, an empty list is passed so that no letters from an earlier
                // search remain.
                if (sectionList.size() > 0) {
                    LinkedList<String> sectionList2 = new LinkedList<>();
                    for (int i = 0; i < sectionList.size(); i++) {
                        sectionList2.add(i, sectionList.get(i));
                    }
                    searchList.setLetters(sectionList2);
                } else {
                    LinkedList<String> sectionList2 = new LinkedList<>();
                    searchList.setLetters(sectionList2);
                }
                // The letter index and letters are set before the adapter, and the view is then
                // redrawn and refreshed so that its rows and letter strip come from the same
                // search.
                searchList.setAlphabetIndex(alphaIndex);
                searchList.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
                searchList.invalidate();
                searchList.refresh();

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // searchAdapter stays null until the first non-empty search text. Afterwards it is the
            // adapter from the most recent search, even when the text has since been cleared.
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this activity as a click listener. Finishing here
        // without setResult gives the caller Android's default RESULT_CANCELED.
        if (v.getId() == cancelButton.getId()) {
            finish();
        }
    }

    /**
     * Hides the soft keyboard for the focused view. Any exception, including the one thrown when
     * getCurrentFocus returns null, is printed and swallowed so that the caller goes on to finish.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
