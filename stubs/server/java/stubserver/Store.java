/*
 * Stand-in for the app's server: its state, kept in memory. Entity classes carry the fields the
 * app's response classes read, under the same names (Gson writes them as they are); transient
 * fields are the server's own bookkeeping and never leave it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject data;
    final String host;
    final PrintStream out;
    private final Random random = new Random();
    private int seq = 1000;

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String[]> codes = new HashMap<String, String[]>();
    final Map<String, String> lastCodes = new HashMap<String, String>();
    final List<SignUp> signups = new ArrayList<SignUp>();
    final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    final Map<String, Truck> trucks = new LinkedHashMap<String, Truck>();
    final Map<String, GasCard> gasCards = new LinkedHashMap<String, GasCard>();
    final Map<String, BankCard> bankCards = new LinkedHashMap<String, BankCard>();
    final Map<String, Line> lines = new LinkedHashMap<String, Line>();
    final Map<String, Black> blacks = new LinkedHashMap<String, Black>();
    final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
    final List<Message> messages = new ArrayList<Message>();
    final List<Bill> bills = new ArrayList<Bill>();
    final List<Transfer> transfers = new ArrayList<Transfer>();
    final Map<String, OrderMarket> markets = new LinkedHashMap<String, OrderMarket>();
    final Map<String, TruckMarket> truckMarkets = new LinkedHashMap<String, TruckMarket>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, PayBill> payBills = new HashMap<String, PayBill>();
    final List<Record> records = new ArrayList<Record>();
    final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    final Map<String, String> areaNames = new HashMap<String, String>();

    Store(String host, PrintStream out) {
        this.host = host;
        this.out = out;
        Reader r = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8);
        data = JsonParser.parseReader(r).getAsJsonObject();
        JsonObject areas = data.getAsJsonObject("areas");
        for (Map.Entry<String, JsonElement> e : areas.entrySet()) {
            for (JsonElement a : e.getValue().getAsJsonArray()) {
                String[] cn = a.getAsString().split(",", 2);
                areaNames.put(cn[0], cn[1]);
            }
        }
        for (JsonElement e : data.getAsJsonArray("companies")) {
            Company c = GSON.fromJson(e, Company.class);
            c.lc_sid = id();
            fillAreaNames(c);
            companies.put(c.lc_sid, c);
        }
    }

    // ---------------------------------------------------------------- entities

    static class User {
        String u_sid, u_name, u_account, u_img, u_id_card_no, u_email;
        int u_id_card_audit, u_isauth, u_iscomplete, u_isfirst_login, u_sex, u_type;
        transient String password, payPassword, session, lcSid, walletPassword;
        transient List<Cert> certs = new ArrayList<Cert>();
        transient int walletStatus;
        transient double available;
        transient double lat, lng;
        transient int locTime;

        boolean isDriver() {
            return u_type == 2 || u_type == 6;
        }
    }

    static class Cert {
        int my_code;
        String my_name, my_img;
    }

    static class SignUp {
        String name, contact, phone;
        int time;
    }

    static class Company {
        String lc_sid, lc_name, lc_contact_name, lc_contact_phone, lc_address, lc_bd_lat, lc_std_lat,
                lc_bd_lng, lc_std_lng, lc_fixed_phone;
        int lc_province_code, lc_city_code, lc_district_code, lc_street_code;
        String lc_province_name, lc_city_name, lc_district_name, lc_street_name, lc_pid;
        transient List<Cert> certs = new ArrayList<Cert>();
        transient double balance, transferred;
    }

    static class Truck {
        String t_front_plate;
        int t_sid;
        String t_type_code, t_type, t_length_code, t_length, t_oil_volume, t_oil_type;
        List<Cert> truck_certificates = new ArrayList<Cert>();
        int t_isaudit, ts_is_lock;
        transient String owner;
        transient Set<String> drivers = new LinkedHashSet<String>();
    }

    static class GasCard {
        String gc_sid, gc_card_no, gc_prov_name, gc_oil_com_name;
        int gc_isaudit;
        transient String truck, driver;
    }

    static class BankCard {
        String bc_sid, bc_card_code, bc_name, bc_identity, bc_credit_name, bc_kaihuhang, bc_province_city;
        int bc_is_default, bc_isaudit;
        transient String owner;
    }

    static class Line {
        int ml_sid, ml_start_code, ml_desti_code;
        String ml_start_name, ml_desti_name;
        int ml_is_default;
        transient String owner;
    }

    static class Black {
        String bl_sid;
        int bl_obj;
        String bl_obj_id, bl_obj_name;
        int bl_reason_code;
        String bl_reason;
        int bl_black_status;
        String create_time;
        transient String owner;
    }

    static class Address {
        String coa_sid, coa_name;
        int coa_prov_code;
        String coa_prov_name;
        int coa_city_code;
        String coa_city_name;
        int coa_district_code;
        String coa_district_name;
        int coa_street_code;
        String coa_street_name;
        transient String lcSid;

        String text() {
            return coa_prov_name + coa_city_name + coa_district_name + coa_street_name + coa_name;
        }
    }

    static class Message {
        int p_sid, p_time;
        String p_title, p_content;
        Raw p_raw_content;
        transient String owner;
    }

    /** BaseNotify.CustomContentInfo. */
    static class Raw {
        int pushID, msgType, bizType, time;
        Content content = new Content();
    }

    /** BaseNotify.ContentInfo. */
    static class Content {
        String o_sid, card_no, truck_plate, carrier, bankcard, oilcard, finalBid, credit_name, lc_name,
                gc_sid, bc_name, bc_kaihuhang, bc_sid;
    }

    /** A line of the driver's wallet (ProMyIncomeList.AccountList); amounts in fen. */
    static class Bill {
        String mnbh_typel, mnbp_uuid, mnbh_status, mnbp_name, mnbh_status_name, mnbh_time;
        int mnbh_amount;
        boolean is_income;
        transient String owner;
    }

    /** A transfer between a company and a child company (ChildrenSelf). */
    static class Transfer {
        int mnbo_type, mnbo_is_debt;
        String mnbo_pay_name;
        long mnbo_pay_time;
        String memo;
        long mnbo_uuid;
        int mnbo_status;
        String mnbo_amount;
        transient String parent, child;
    }

    static class ReferPrice {
        String rp_max_price, rp_avg_price, rp_min_price, rp_main_line;
    }

    static class OrderMarket {
        ReferPrice refer_price;
        int is_recommend;
        String om_departure_no;
        int status;
        String om_gas_card_share_rate, om_gas_card_share_fee, om_counter_fee, start_detail_name, desti_detail_name;
        String om_sid, om_commainline_id, om_start_code, om_desti_code, om_start_name, om_desti_name,
                om_trucktype_code, om_trucklong_code, om_trucktype, om_trucklong;
        int om_start_time, om_time_limit, om_bid, om_need_receipt, om_valid_at_time;
        String om_memo, om_contact, om_phone, lc_name, lc_sid;
        transient String startId, destiId, publisher, state = "open";
        transient int shipper, consignee, created;
    }

    static class TruckMarket {
        String tm_front_plate, tm_trucklength_code, tm_trucktype_code, tm_trucklength, tm_trucktype, tm_isdeal,
                tm_memo, tm_desti_code, tm_phone;
        int is_recommend;
        String tm_start_code, tm_sid, tm_desti_name, tm_start_name, tm_accept_time, tm_contact, tm_mainline_id,
                u_sid, create_time;
        ReferPrice refer_price;
        int tm_bid;
        transient int truck, created;
        transient List<String[]> carriers = new ArrayList<String[]>();
    }

    /** An order; rendered per viewer by Orders.info. */
    static class Order {
        String sid, uuid, orderNo, lcSid, driver, omSid, tmSid, bcSid, backPlate, plate, type = "1";
        int truck, startCode, destiCode;
        String mainLine, startId, destiId, needReceipt = "0", receiptImg, finalBid, gasRate, memo, departureNo;
        int shipper, consignee, loadingTime, timeLimit, dealTime, arriveTime, sentTime, finishTime;
        double gasFee, counterFee, firstAmount;
        String status = "10";
        int firstPaid, finalPaid;
        List<String> gasCards = new ArrayList<String>();
        List<String[]> carriers = new ArrayList<String[]>();
    }

    /** A payment the company set up for an order and has yet to pay (mnbp). */
    static class PayBill {
        String mnbp_uuid, mnbp_amount, mnbp_name;
        transient String order;
        transient boolean first, paid;
        transient double amount;
    }

    /** A contract-order addition record (OrderAdditionRecord). */
    static class Record {
        long o_sid;
        String cont_code, cont_name;
        double con_lng, con_lat;
        String con_batch_no, con_time, con_desc;
        List<Img> images = new ArrayList<Img>();
        String front_memo;
        List<Field> fields = new ArrayList<Field>();
        transient String row;
    }

    static class Img {
        String con_value;
    }

    static class Field {
        String con_key, placeholder, con_value, type;
    }

    // ---------------------------------------------------------------- helpers

    String id() {
        return String.valueOf(++seq);
    }

    int nextInt() {
        return ++seq;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String time(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000L));
    }

    static String seconds(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000L));
    }

    /** 12.5 → "12.5", 30.0 → "30" (the app parses some amounts as int). */
    static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        if (r == Math.rint(r)) {
            return String.valueOf((long) r);
        }
        return String.valueOf(r);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    void log(String line) {
        out.println(line);
        out.flush();
    }

    String code6() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Sends (prints) a verification code for the phone; purpose: register, password, withdraw. */
    String sendCode(String phone, String purpose) {
        String c = code6();
        codes.put(phone, new String[]{purpose, c});
        lastCodes.put(phone, c);
        log("[SMS] to " + phone + " (" + purpose + "): " + c);
        return c;
    }

    /** Checks and consumes the last code sent to the phone for that purpose. */
    boolean useCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(purpose) || !c[1].equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.u_account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    String areaName(int code) {
        String n = areaNames.get(String.valueOf(code));
        return n == null ? "" : n;
    }

    List<Map<String, Object>> children(String code) {
        JsonObject areas = data.getAsJsonObject("areas");
        JsonArray list = areas.getAsJsonArray(code);
        // A municipality is its own city in the app; its districts may also sit under xx0100.
        if (list == null && code.length() == 6 && code.endsWith("0000")) {
            list = areas.getAsJsonArray(code.substring(0, 2) + "0100");
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (list == null) {
            return out;
        }
        for (JsonElement a : list) {
            String[] cn = a.getAsString().split(",", 2);
            int level = cn[0].length() > 6 ? 4 : cn[0].endsWith("0000") ? 1 : cn[0].endsWith("00") ? 2 : 3;
            out.add(map("a_code", Long.parseLong(cn[0]), "a_parent_code", code.equals("0") ? 0 : Long.parseLong(code),
                    "a_name", cn[1], "a_level", level, "a_is_special", 0));
        }
        return out;
    }

    void fillAreaNames(Company c) {
        c.lc_province_name = areaName(c.lc_province_code);
        c.lc_city_name = c.lc_city_code == c.lc_province_code ? "" : areaName(c.lc_city_code);
        c.lc_district_name = areaName(c.lc_district_code);
        c.lc_street_name = c.lc_street_code == c.lc_district_code ? "" : areaName(c.lc_street_code);
    }

    Company companyOf(User u) {
        return u == null || u.lcSid == null ? null : companies.get(u.lcSid);
    }

    JsonArray ref(String... keys) {
        JsonElement e = data;
        for (String k : keys) {
            e = e.getAsJsonObject().get(k);
            if (e == null) {
                return new JsonArray();
            }
        }
        return e.getAsJsonArray();
    }

    String certName(int code) {
        for (String t : new String[]{"1", "2", "3"}) {
            for (JsonElement e : ref("certificates", t)) {
                if (e.getAsJsonObject().get("my_code").getAsInt() == code) {
                    return e.getAsJsonObject().get("my_name").getAsString();
                }
            }
        }
        return null;
    }

    /** Certificates as the client sends them (ct_code/ct_img after its renaming), merged by code. */
    List<Cert> mergeCerts(List<Cert> stored, JsonElement in) {
        List<Cert> out = new ArrayList<Cert>(stored);
        if (in == null || !in.isJsonArray()) {
            return out;
        }
        for (JsonElement e : in.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement code = o.has("ct_code") ? o.get("ct_code") : o.get("my_code");
            JsonElement img = o.has("ct_img") ? o.get("ct_img") : o.get("my_img");
            if (code == null || code.isJsonNull()) {
                continue;
            }
            Cert c = new Cert();
            c.my_code = code.getAsInt();
            c.my_name = certName(c.my_code);
            c.my_img = img == null || img.isJsonNull() ? null : img.getAsString();
            for (int i = out.size() - 1; i >= 0; i--) {
                if (out.get(i).my_code == c.my_code) {
                    out.remove(i);
                }
            }
            out.add(c);
        }
        return out;
    }

    /** Stores a message for the user (the list the app reads, and the stand-in for its push). */
    Message message(User to, String title, String text, Raw raw) {
        Message m = new Message();
        m.p_sid = nextInt();
        m.p_time = now();
        m.p_title = title;
        m.p_content = text;
        m.owner = to.u_sid;
        if (raw != null) {
            raw.pushID = m.p_sid;
            raw.time = m.p_time;
            raw.msgType = 1;
            m.p_raw_content = raw;
        }
        messages.add(m);
        log("[message " + m.p_sid + "] to " + to.u_account + ": " + title + " - " + text);
        return m;
    }

    /** One page of the list: data {list, page{count, cur_page, limit, nextFlag}} (as PageInfo). */
    static Map<String, Object> page(List<?> all, int page, int limit) {
        if (page < 1) {
            page = 1;
        }
        if (limit < 1) {
            limit = 10;
        }
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return map("list", new ArrayList<Object>(all.subList(from, to)),
                "page", map("count", all.size(), "cur_page", page, "limit", limit, "nextFlag", to < all.size()));
    }

    static <T> List<T> newestFirst(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    void credit(User driver, double amount, String name, String uuid) {
        driver.available += amount;
        Bill b = new Bill();
        b.owner = driver.u_sid;
        b.mnbh_typel = "1";
        b.mnbp_uuid = uuid;
        b.mnbh_status = "1";
        b.mnbp_name = name;
        b.mnbh_status_name = "已到账";
        b.mnbh_time = String.valueOf(now());
        b.mnbh_amount = (int) Math.round(amount * 100);
        b.is_income = true;
        bills.add(b);
    }

    boolean blacklisted(String owner, String objId) {
        for (Black b : blacks.values()) {
            if (b.owner.equals(owner) && b.bl_obj_id.equals(objId) && b.bl_black_status == 2) {
                return true;
            }
        }
        return false;
    }

    boolean hasPicture(String md5) {
        return md5 != null && pictures.containsKey(md5);
    }
}
