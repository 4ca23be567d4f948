/*
 * Builds, once when the class loads, a shared list of dialing-code entries that callers pick from
 * by position, plus a static index into that list. Each entry holds an id, a Chinese display name,
 * and a number that the values show to be an international calling code.
 */
package com.obratix.android.utils;

import com.obratix.android.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodes {
    /**
     * Starts at 0, the position of the first entry added: mainland China.
     */
    public static int countryIndex = 0;
    public static List<CountryCode> countryList = new ArrayList<>();

    static {
        CountryCode china = new CountryCode(1, "中国大陆", 86);
        CountryCode hk = new CountryCode(5, "香港特别行政区", 852);
        CountryCode macao = new CountryCode(2, "澳门特别行政区", 853);
        CountryCode taiwan = new CountryCode(3, "台湾地区", 886);
        CountryCode america = new CountryCode(4, "美国", 1);
        CountryCode belgium = new CountryCode(6, "比利时", 32);
        CountryCode australia = new CountryCode(7, "澳大利亚", 61);
        CountryCode france = new CountryCode(8, "法国", 33);
        // Canada and the US entry both carry 1, so a code alone cannot tell them apart.
        CountryCode canada = new CountryCode(9, "加拿大", 1);
        CountryCode japan = new CountryCode(10, "日本", 81);
        CountryCode si = new CountryCode(11, "新加坡", 65);
        CountryCode korea = new CountryCode(12, "韩国", 82);
        CountryCode malaysia = new CountryCode(13, "马来西亚", 60);
        CountryCode UK = new CountryCode(14, "英国", 44);
        CountryCode italy = new CountryCode(15, "意大利", 39);
        CountryCode germany = new CountryCode(16, "德国", 49);
        CountryCode russia = new CountryCode(18, "俄罗斯", 7);
        CountryCode new_zealand = new CountryCode(19, "新西兰", 64);



        // The order of these calls fixes each entry's index, and ids do not follow it. For
        // example, index 1 is the entry with id 5 and index 2 the one with id 2, and no entry uses
        // id 17.
        countryList.add(china);
        countryList.add(hk);
        countryList.add(macao);
        countryList.add(taiwan);
        countryList.add(america);
        countryList.add(belgium);
        countryList.add(australia);
        countryList.add(france);
        countryList.add(canada);
        countryList.add(japan);
        countryList.add(si);
        countryList.add(korea);
        countryList.add(malaysia);

        countryList.add(UK);
        countryList.add(italy);
        countryList.add(germany);
        countryList.add(russia);
        countryList.add(new_zealand);
        // China Mainland first

    }

}
