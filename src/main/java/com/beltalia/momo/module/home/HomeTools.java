/*
 * Packs a home page result into a string map and hands it to SP.saveHomeMap. The map holds one
 * entry per section, each being String.valueOf of that section, plus a Home entry holding the
 * whole result as Gson JSON.
 */
package com.beltalia.momo.module.home;

import com.google.gson.Gson;
import com.beltalia.momo.common.tools.SP;
import com.beltalia.momo.entity.HomeInfo;

import java.util.HashMap;

public class HomeTools {

    /**
     * Created on the first call and reused afterwards, so each call overwrites the same eight keys
     * rather than starting a fresh map.
     */
    private static HashMap<String, String> hashMap;

    public static void addHashMap(HomeInfo result){
        if (hashMap==null){
            hashMap=new HashMap<>();
        }
        hashMap.put("banner_one_list",String.valueOf(result.getBanner_one_list()));
        hashMap.put("banner_two_list",String.valueOf(result.getBanner_two_list()));
        hashMap.put("dating_square",String.valueOf(result.getDating_square()));
        hashMap.put("look_list",String.valueOf(result.getLook_list()));
        hashMap.put("seller_one_list",String.valueOf(result.getSeller_one_list()));
        hashMap.put("seller_two_list",String.valueOf(result.getSeller_two_list()));
        hashMap.put("today_list",String.valueOf(result.getToday_list()));

        String str=new Gson().toJson(result);
        hashMap.put("Home", str);

        SP.INSTANCE.saveHomeMap(hashMap);

    }
}
