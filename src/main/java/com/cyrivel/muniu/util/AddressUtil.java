/*
 * Builds, once per process, the province and city lists from AddressData.AREAS, and a plate-prefix
 * list that pairs each province short name with the same set of letters. getInstance creates the
 * single instance lazily under a lock. The getters hand out the instance's own lists, so a caller
 * that changes one changes it for every later caller.
 */
package com.cyrivel.muniu.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市及车牌前缀数据，由AddressData生成一次
 */
public class AddressUtil {

    /**
     * 车牌省份简称
     */
    private static final String SHORT_NAMES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    /**
     * 简称后的字母，不含I和O
     */
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    private static AddressUtil instance;

    private ArrayList<Province> provinces = new ArrayList<Province>();
    private ArrayList<Num> nums = new ArrayList<Num>();

    public static synchronized AddressUtil getInstance() {
        if (instance == null) {
            instance = new AddressUtil();
        }
        return instance;
    }

    private AddressUtil() {
        // Each area array holds the province entry at index 0 and its cities after it;
        // AddressData.code and AddressData.name turn an entry into an id and a name.
        for (String[] area : AddressData.AREAS) {
            Province p = new Province();
            p.pid = AddressData.code(area[0]);
            p.pname = AddressData.name(area[0]);
            p.cities = new ArrayList<City>();
            // 直辖市：省份本身就是唯一的城市
            p.specialFlag = area.length == 1;
            // A one-entry area gets a single city with the province's own id and name, so every
            // province ends up with at least one city.
            if (p.specialFlag) {
                City c = new City();
                c.cid = p.pid;
                c.cname = p.pname;
                p.cities.add(c);
            }
            for (int j = 1; j < area.length; j++) {
                City c = new City();
                c.cid = AddressData.code(area[j]);
                c.cname = AddressData.name(area[j]);
                p.cities.add(c);
            }
            provinces.add(p);
        }

        for (int i = 0; i < SHORT_NAMES.length(); i++) {
            Num n = new Num();
            // The string is taken one character at a time, and every Num gets a fresh list of all
            // 24 letters.
            n.shortName = SHORT_NAMES.substring(i, i + 1);
            n.chrLst = new ArrayList<String>();
            for (int j = 0; j < LETTERS.length(); j++) {
                n.chrLst.add(LETTERS.substring(j, j + 1));
            }
            nums.add(n);
        }
    }

    public ArrayList<Province> getAllProvinces() {
        return provinces;
    }

    /**
     * 省份的城市列表，没有该省份时返回null
     */
    public List<City> getCityByPid(int pid) {
        for (Province p : provinces) {
            if (p.pid == pid) {
                return p.cities;
            }
        }
        return null;
    }

    public ArrayList<Num> getAllNums() {
        return nums;
    }

    public static class Province implements Serializable {
        public int pid;
        public String pname;
        /**
         * 直辖市
         */
        public boolean specialFlag;
        public List<City> cities;
    }

    public static class City implements Serializable {
        public int cid;
        public String cname;
    }

    public static class Num implements Serializable {
        public String shortName;
        public ArrayList<String> chrLst;
    }
}
