/*
 * Shows a searchable, letter-indexed list of countries with dial codes, and stores the picked
 * country's code and dial code in AccountInfo before leaving. onCreate fills and sorts the full
 * list once: populateCountries attaches a pinyin key and section letter to each country, sorts the
 * list and hands its letters to the full-list view, and setupCountryList records where each letter
 * starts. Typing in the search field swaps in a second list view holding only the matches, with
 * its own letter index, and clearing the field swaps back. Item clicks read from countries or
 * filteredCountries by position, so each must stay in the order its adapter shows. Cancel and both
 * item clicks leave through the overridden finish, which reopens the main screen.
 */
package com.normerio.wetext.ui.countrylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.normerio.R;
import logging.Logger;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.call.ActiveCallHolder;
import com.normerio.wetext.ui.contacts.PinyinHelper;
import com.normerio.wetext.ui.main.MyFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements View.OnClickListener only for the cancel button; list clicks use their own anonymous
 * listeners set in onCreate.
 */
public class CountrySelectionActivity2 extends Activity implements View.OnClickListener {

    /**
     * Full country list, sorted in place by populateCountries; positions in countryList index
     * straight into it.
     */
    private ArrayList<Country> countries;
    /**
     * Second list view, visible only while the search text is non-empty.
     */
    CountryAlphabetListView searchResultList;
    EditText searchInput;

    /**
     * List view showing every country, hidden while a search is active.
     */
    private CountryAlphabetListView countryList;
    CountryAdapter countryAdapter;
    /**
     * Maps each section letter to the position of its first country in the sorted list; created on
     * first use in setupCountryList.
     */
    private HashMap<String, Integer> alphabetIndex;

    /**
     * Stays null until the first non-empty query, which is why afterTextChanged checks it before
     * use.
     */
    CountryAdapter searchAdapter = null;
    private PinyinHelper pinyinConverter = PinyinHelper.getInstance();

    /**
     * Replaced by a new list on every non-empty query and read by the search list's click handler;
     * it is null until the first search.
     */
    private ArrayList<Country> filteredCountries;
    /**
     * Rebuilds the search results, adapter and letter index from scratch on every text change
     * instead of narrowing the previous results.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any non-empty text counts, including spaces alone; after trimming, such a query
            // becomes the empty string, which indexOf finds at 0 in every pinyin key, so every
            // country is listed.
            if (!"".equals(s.toString()) && s.toString() != null) {//查询字符窜不为空
                countryList.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                filteredCountries = new ArrayList<Country>();
                // The query is lower-cased to match the lower-case pinyin keys; country.name is
                // compared as stored, so a name match needs the same letter case as the name.
                String name = s.toString().toLowerCase().trim();
                // Built fresh for this query so the search view's letter positions refer to
                // filteredCountries, not to countries.
                HashMap<String, Integer> searchAlphabetIndex = new HashMap<String, Integer>();
                int position = 0;
                // Section letters of the matches, in the order they first occur, passed to the
                // search view's letter bar.
                ArrayList<String> n = new ArrayList<String>();
                // Section letter of the previous match; null before the first match.
                String last = null;
                for (int i = 0; i < countries.size(); i++) {
                    Country country = countries.get(i);
                    // A country matches when the query occurs anywhere in its pinyin key or name,
                    // or begins its dial code. For example, "1 2" is a prefix of exactly four dial
                    // codes: "1 264", "1 268", "1 242" and "1 246".
                    if (country.pinyin.indexOf(name) != -1 || country.name.indexOf(name) != -1 || country.dialCode.startsWith(name)) {
                        filteredCountries.add(country);
                        // The first match always opens a section, because there is no earlier
                        // letter to compare with.
                        if (last == null) {
                            searchAlphabetIndex.put(country.sectionLetter, position);
                            n.add(country.sectionLetter);
                        } else {
                            // A letter is recorded only when it differs from the previous match's
                            // letter, so each entry points at the first match of a run. Matches
                            // lettered A, A, B give the index {A=0, B=2} and letters [A, B].
                            if (!country.sectionLetter.equals(last)) {
                                searchAlphabetIndex.put(country.sectionLetter, position);
                                n.add(country.sectionLetter);
                            }
                        }
                        last = country.sectionLetter;
                        // Counts matches only, so the stored positions are indexes into
                        // filteredCountries.
                        position++;
                    }
                }
                // A new adapter is built over the new match list for every query.
                searchAdapter = new CountryAdapter(getApplicationContext(), filteredCountries);
                //设置数据

                if (n.size() > 0) {
                    // Copies the collected letters into the LinkedList type setLetters accepts,
                    // keeping their order.
                    LinkedList<String> stringlist = new LinkedList<String>();
                    for (int i = 0; i < n.size(); i++) {
                        stringlist.add(i, n.get(i));
                    }
                    searchResultList.setLetters(stringlist);
                } else {
                    // With no matches the letter bar is given an empty list, so letters from an
                    // earlier search are not left showing.
                    LinkedList<String> stringlist = new LinkedList<String>();
                    searchResultList.setLetters(stringlist);
                }
                // The index, adapter and letters are all replaced together so the letter bar and
                // the rows describe the same matches.
                searchResultList.setAlphabetIndex(searchAlphabetIndex);
                searchResultList.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
                //刷新listview
                searchResultList.invalidate();
                searchResultList.refresh();
            } else {//查询字符串为空
                // Clearing the query only swaps visibility; the full list and its adapter are left
                // as they were, and the old search adapter stays on the hidden view.
                countryList.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Notifies whichever search adapter the last non-empty query created; this does
            // nothing before the first search.
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    };
    TextView cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_selection_layout);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        // Created before the click listeners and initCountries, which both read this list.
        countries = new ArrayList<Country>();

        countryList = (CountryAlphabetListView) findViewById(R.id.ctl_aListView);
        searchResultList = (CountryAlphabetListView) findViewById(R.id.ctl_serch_list);
        // The row position is used as an index into countries, which is the same list the
        // full-list adapter wraps.
        countryList.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String ccc = countries.get(arg2).countryCode;
                String qu = countries.get(arg2).dialCode;
                Analytics.log("Select country"+ccc+"this");
                // Stores both codes in AccountInfo, then refreshes the current ActiveCallHolder if
                // one exists, so an open call screen can pick up the new country.
                AccountInfo.setCountryCode(ccc);
                AccountInfo.setDialCode(qu);
                if (ActiveCallHolder.current != null) {
                    ActiveCallHolder.current.refresh();
                }
                // Leaves through the overridden finish, which also opens the main screen.
                finish();
            }
        });
        // Positions in this view index filteredCountries, the list the current search adapter was
        // built from.
        searchResultList.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String ccc = filteredCountries.get(arg2).countryCode;
                String qu = filteredCountries.get(arg2).dialCode;
                Analytics.log("Select country"+ccc+"this");
                AccountInfo.setCountryCode(ccc);
                AccountInfo.setDialCode(qu);
                if (ActiveCallHolder.current != null) {
                    ActiveCallHolder.current.refresh();
                }
                finish();
            }
        });
        // Order matters: initCountries sorts the list before setupCountryList records positions;
        // the other way round, the letter index would point at the unsorted positions.
        initCountries();
        setupCountryList();

        // The text watcher is attached only after both list views are set up, so no search can run
        // before the country list is filled.
        searchInput = (EditText) findViewById(R.id.ctl_et_selCountry);
        searchInput.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shared exit for cancel and both selection paths; both letter overlays are detached from
     * their containers before the activity finishes.
     */
    @Override
    public void finish() {
        countryList.overlayContainer.removeView(countryList.letterOverlay);
        searchResultList.overlayContainer.removeView(searchResultList.letterOverlay);
        // Starts the main screen through the action string held by MyFragmentActivity, adding
        // FLAG_ACTIVITY_CLEAR_TASK, before the activity itself is finished.
        Intent intent = new Intent(MyFragmentActivity.mainActivityAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Delegates to populateCountries, which does all the work of filling, keying, sorting and
     * lettering the list.
     */
    final void initCountries() {
        populateCountries();
    }

    /**
     * Each entry holds the name from a string resource, the dial code and a two-letter code;
     * multi-part dial codes such as "1 684" keep their space, so a search must include it to
     * prefix-match them.
     */
    final void populateCountries() {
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
        countries.add(new Country(getString(R.string.Kosovo), "383", "KS"));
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

        String pinyin;
        String firstLetter;
        // Distinct section letters for the full list's letter bar, in sorted order.
        LinkedList<String> list = new LinkedList<String>();

        // Gives each country a lower-case pinyin key and a one-character section letter; countries
        // with no name get "#".
        for (Country country : countries) {
            if (country.name == null || country.name.equals("")) {
                country.pinyin = "#";
            } else {
                // Names go through PinyinHelper so that names in any script get a Latin search
                // key; toPinyin must return a non-empty string, since substring(0, 1) below throws
                // on an empty one.
                pinyin = pinyinConverter.toPinyin(country.name);
                Logger.debug("sssssssq",country.name+";"+pinyin);
                firstLetter = pinyin.substring(0, 1).toUpperCase();
                // Only a result starting with a letter A to Z keeps its pinyin; one starting with
                // a digit or other sign, such as "3x", gets the key "#".
                if (firstLetter.matches("[A-Z]")) {
                    country.pinyin = pinyin.toLowerCase();
                } else {
                    country.pinyin = "#";
                }
            }
            // Taken from the pinyin key, so the section letter is never empty and is either an
            // upper-case A to Z or "#".
            country.sectionLetter = country.pinyin.substring(0, 1).toUpperCase();
        }

        CountryComparator comparator = new CountryComparator();
        // Sorts in place; from here on, positions in countries are the positions the adapter, the
        // letter index and the click handler share.
        Collections.sort(countries, comparator);

        // Collects each letter the first time it appears while walking the sorted list.
        for (Country country : countries){
            if (!list.contains(country.sectionLetter)){
                list.add(country.sectionLetter);
            }
        }

        // Only the full list gets its letters here; the search view gets its letters in the text
        // watcher.
        countryList.setLetters(list);

    }

    /**
     * Builds the letter index for the full list and attaches its adapter; it relies on
     * populateCountries having sorted countries and set every section letter.
     */
    public void setupCountryList() {
        // Reuses an existing map, so a second call would overwrite entries rather than start a new
        // map.
        if (alphabetIndex == null) {
            alphabetIndex = new HashMap<String, Integer>();
        }

        // remember the first position of each section letter
        for (int i = 0; i < countries.size(); i++) {
            String hashkey = countries.get(i).sectionLetter;
            // Each country is compared with the one before it; a letter change marks the start of
            // a new section.
            int prev_position = i - 1;
            Country prev = null;
            if (prev_position >= 0)
                prev = countries.get(prev_position);
            // The empty string stands in for "no previous country", so position 0 is always
            // recorded, because section letters are never empty.
            String prev_char = "";
            if (prev != null) {
                prev_char = prev.sectionLetter;
            }
            // For section letters A, A, B this records A=0 and B=2; a letter that appeared again
            // in a later run would have its position overwritten by the later run.
            if (!prev_char.equals(hashkey)) {
                alphabetIndex.put(hashkey, i);
            }
        }
        // The adapter wraps the same countries list the full-list click handler indexes, so row
        // positions and list positions agree.
        countryAdapter = new CountryAdapter(getApplicationContext(), countries);
        countryList.setAlphabetIndex(alphabetIndex);
        countryList.setAdapter(countryAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here; clicks from other views are ignored.
        if (v.getId() == cancelButton.getId()) {
            finish();
        }
    }
}
