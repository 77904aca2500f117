/*
 * Stand-in for the app's server, its reference data, accounts and sessions, verification codes,
 * profiles, companies (sign-up, info, staff, addresses, nearby list), messages, black lists and
 * GPS reports.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.refuse;
import static stubserver.Store.map;

final class Users {

    private Users() {
    }

    static void register(StubServer s, final Store st) {
        // ---- reference data (open)
        s.open("/Initial/area/getChildByCode", c -> {
            List<Map<String, Object>> areas = st.children(c.need("code", "缺少地区编码"));
            if (areas.isEmpty()) {
                throw new StubServer.Refused(404, "暂无下级地区", null);
            }
            return map("areas", areas);
        });
        s.open("/Initial/BlackReason/gettypebytype", c -> map("black_reason", st.ref("black_reasons", c.s("type"))));
        s.open("/Initial/truck/getall", c -> st.data.get("truck"));
        s.open("/Initial/Certificate/gettypebyutype", c -> map("certificates", st.ref("certificates", c.s("type"))));
        s.open("/Initial/OftenComment/getallbytype", c -> map("contents", st.ref("memos", c.s("type"))));
        s.open("/Initial/Order/getcancelreasonfromlc", c -> map("cancel_reason", st.ref("cancel_reasons")));
        s.open("/Initial/Order/getallstatus", c -> map("order_status", st.ref("order_status")));
        s.open("/Initial/Config/getprivateconfig", c -> map("order_option", map("cost_ratio", st.ref("cost_ratio"))));
        s.open("/Initial/GasCardShareRate/getall", c -> map("rate_list", st.ref("cost_ratio")));
        s.open("/Initial/Config/getconfig", c -> {
            JsonObject cfg = com.google.gson.JsonParser.parseString(
                    st.data.get("config").toString().replace("{host}", st.host)).getAsJsonObject();
            cfg.add("host", Store.GSON.toJsonTree(map("img", st.host)));
            return cfg;
        });

        // ---- verification and accounts (open)
        s.open("/User/Verification/checkaccount", c ->
                // ProUserPhoneValidate.Data: 0 no such account, 1 the account exists.
                map("status", st.userByAccount(c.need("account", "请输入手机号码")) == null ? 0 : 1));
        s.open("/User/Verification/sentcode", c -> {
            String phone = phone(c.s("phone"));
            int type = c.i("type", 1);
            boolean known = st.userByAccount(phone) != null;
            if (type == 1 && known) {
                throw refuse("手机号码已注册");
            }
            if (type == 2 && !known) {
                throw refuse("手机号码未注册");
            }
            st.sendCode(phone, type == 1 ? "register" : "password");
            return map("status", 1);
        });
        s.open("/user/user/signin", c -> {
            String phone = phone(c.s("phone"));
            int type = c.i("user_type", 2);
            if (type != 2 && type != 6) {
                throw refuse("用户类型错误");
            }
            String pwd = c.need("pwd", "请输入密码");
            if (st.userByAccount(phone) != null) {
                throw refuse("手机号码已注册");
            }
            if (!st.useCode(phone, "register", c.s("code"))) {
                throw refuse("验证码错误");
            }
            Store.User u = new Store.User();
            u.u_sid = st.id();
            u.u_account = phone;
            u.u_type = type;
            u.password = pwd;
            st.users.put(u.u_sid, u);
            return login(st, u);
        });
        s.open("/user/user/login", c -> {
            String key = c.need("key", "请输入账号和密码");
            int tab = key.indexOf('\t');
            Store.User u = tab < 0 ? null : st.userByAccount(key.substring(0, tab));
            if (u == null || !u.password.equals(key.substring(tab + 1))) {
                throw refuse("账号或密码错误");
            }
            return login(st, u);
        });
        s.open("/user/user/modifypassword", c -> {
            Store.User u = st.userByAccount(c.need("account", "请输入手机号码"));
            if (u == null) {
                throw refuse("手机号码未注册");
            }
            String pwd = c.need("password", "请输入新密码");
            if (!st.useCode(u.u_account, "password", c.s("code"))) {
                throw new StubServer.Refused(400, "验证码错误", map("status", -1));
            }
            u.password = pwd;
            u.u_isfirst_login = 0;
            return map("status", 1);
        });
        s.open("/Logistics/SignIn/submitinfo", c -> {
            String name = c.need("logistics_name", "请输入公司名称");
            String contact = c.need("user_name", "请输入姓名");
            String phone = phone(c.s("user_phone"));
            if (st.userByAccount(phone) != null) {
                throw refuse("该手机号码已注册");
            }
            for (Store.SignUp su : st.signups) {
                if (su.phone.equals(phone)) {
                    throw refuse("已提交过申请，请等待审核");
                }
            }
            Store.SignUp su = new Store.SignUp();
            su.name = name;
            su.contact = contact;
            su.phone = phone;
            su.time = Store.now();
            st.signups.add(su);
            st.log("[sign-up] " + name + " " + contact + " " + phone + " (approve " + phone + ")");
            return map("status", 1);
        });

        // ---- session
        s.on("/user/user/getinfo", c -> map("user_info", c.user, "session_id", c.user.session));
        s.on("/user/user/logout", c -> {
            st.sessions.remove(c.user.session);
            c.user.session = null;
            return map("status", 1);
        });
        s.on("/user/user/modifypasswordbypassword", c -> {
            if (!c.user.password.equals(c.s("old_password"))) {
                throw refuse("原密码错误");
            }
            c.user.password = c.need("new_password", "请输入新密码");
            c.user.u_isfirst_login = 0;
            return map("status", 1);
        });

        // ---- profiles
        s.on("/User/Driver/getinfo", c -> {
            Store.User u = c.driver();
            return map("u_account", u.u_account, "u_name", u.u_name, "u_img", u.u_img, "u_sex", u.u_sex,
                    "u_id_card_no", u.u_id_card_no, "certificates", u.certs);
        });
        s.on("/User/Driver/savedatafromdriver", c -> {
            Store.User u = c.driver();
            saveProfile(c, u);
            if (c.s("u_id_card_no") != null) {
                u.u_id_card_no = c.s("u_id_card_no");
            }
            u.certs = st.mergeCerts(u.certs, c.e("certificates"));
            if (u.u_isauth == 1 && (c.s("u_name") != null || c.s("u_id_card_no") != null || c.e("certificates") != null)) {
                // "修改个人信息后需要重新审核" (CarMeInfoActivity): the profile waits for another audit.
                u.u_iscomplete = 0;
                u.u_isauth = 0;
                u.u_id_card_audit = 0;
                st.log("[audit] driver " + u.u_account + " changed his profile: audit " + u.u_account + " again");
            }
            // "完善资料": name, ID number and every certificate make the profile complete (the app
            // sets u_iscomplete=1 and reloads the user); the audit (u_isauth) is still to come.
            if (complete(st, u)) {
                u.u_iscomplete = 1;
            }
            return map("count", 1);
        });
        s.on("/User/Logistics/getinfo", c -> map("u_account", c.user.u_account, "u_name", c.user.u_name,
                "u_img", c.user.u_img, "u_sex", c.user.u_sex));
        s.on("/User/Logistics/savedatafromdriver", c -> {
            saveProfile(c, c.user);
            return map("count", 1);
        });
        s.on("/User/Driver/getInfoByAccount", c -> {
            c.company();
            Store.User d = st.userByAccount(c.need("u_account", "请输入手机号码"));
            if (d == null || !d.isDriver()) {
                return map();
            }
            List<Object> banks = new ArrayList<Object>();
            for (Store.BankCard b : st.bankCards.values()) {
                if (b.owner.equals(d.u_sid) && b.bc_isaudit == 1) {
                    banks.add(map("bc_name", b.bc_name, "bc_card_code", b.bc_card_code, "bc_credit_name",
                            b.bc_credit_name, "bc_province_city", b.bc_province_city, "bc_sid", b.bc_sid));
                }
            }
            List<Object> trucks = new ArrayList<Object>();
            for (Store.Truck t : Trucks.of(st, d)) {
                List<Store.GasCard> cards = new ArrayList<Store.GasCard>();
                for (Store.GasCard g : st.gasCards.values()) {
                    if (g.truck.equals(String.valueOf(t.t_sid))) {
                        cards.add(g);
                    }
                }
                trucks.add(map("t_front_plate", t.t_front_plate, "t_isaudit", t.t_isaudit, "t_sid", t.t_sid,
                        "ts_is_lock", t.ts_is_lock, "gas_cards", cards));
            }
            return map("bank_card_list", banks, "truck_list", trucks,
                    "driver_info", map("u_name", d.u_name, "u_sid", d.u_sid, "u_account", d.u_account));
        });
        s.on("/User/Gps/pushlocation", c -> {
            if (c.params != null && c.params.isJsonArray()) {
                for (JsonElement e : c.params.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("std_lat") && o.has("std_lng")) {
                        c.user.lat = o.get("std_lat").getAsDouble();
                        c.user.lng = o.get("std_lng").getAsDouble();
                        c.user.locTime = o.has("gps_time") ? o.get("gps_time").getAsInt() : Store.now();
                    }
                }
            }
            return map("status", 1);
        });

        // ---- companies
        s.on("/Logistics/Company/getnearby", c -> {
            List<Store.Company> list = new ArrayList<Store.Company>(st.companies.values());
            final double lat = c.user.lat, lng = c.user.lng;
            Collections.sort(list, new Comparator<Store.Company>() {
                @Override
                public int compare(Store.Company a, Store.Company b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
            return map("company_list", list.subList(0, Math.min(20, list.size())));
        });
        s.on("/Logistics/Company/getmyinfo", c -> {
            Store.Company co = c.company();
            return map("company_info", co, "certificates", co.certs);
        });
        s.on("/Logistics/Company/modifymyinfo", c -> {
            Store.Company co = c.company();
            JsonElement in = c.e("company");
            if (in != null && in.isJsonObject()) {
                JsonObject merged = Store.GSON.toJsonTree(co).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull() && !e.getKey().equals("lc_sid") && !e.getKey().equals("lc_pid")) {
                        merged.add(e.getKey(), e.getValue());
                    }
                }
                Store.Company n = Store.GSON.fromJson(merged, Store.Company.class);
                n.certs = co.certs;
                n.balance = co.balance;
                n.transferred = co.transferred;
                st.fillAreaNames(n);
                st.companies.put(n.lc_sid, n);
                co = n;
            }
            co.certs = st.mergeCerts(co.certs, c.e("certificates"));
            return map("status", 1);
        });
        s.on("/Logistics/Company/getalluserbycomid", c -> {
            Store.Company co = c.company();
            List<Object> branches = new ArrayList<Object>();
            List<Object> people = new ArrayList<Object>();
            for (Store.Company b : st.companies.values()) {
                if (b == co || co.lc_sid.equals(b.lc_pid)) {
                    branches.add(map("lc_sid", Integer.parseInt(b.lc_sid), "lc_name", b.lc_name,
                            "lc_fixed_phone", b.lc_fixed_phone));
                    for (Store.User u : st.users.values()) {
                        if (b.lc_sid.equals(u.lcSid)) {
                            people.add(map("lc_sid", Integer.parseInt(b.lc_sid), "u_account", u.u_account,
                                    "u_name", u.u_name == null ? u.u_account : u.u_name,
                                    "u_sid", Integer.parseInt(u.u_sid)));
                        }
                    }
                }
            }
            return map("company_list", branches, "user_list", people);
        });
        s.on("/Logistics/ComOftenAddress/createaddress", c -> {
            Store.Company co = c.company();
            Store.Address a = new Store.Address();
            a.coa_sid = st.id();
            a.lcSid = co.lc_sid;
            a.coa_name = c.need("coa_name", "请输入详细地址");
            a.coa_prov_code = c.i("coa_prov_code", 0);
            a.coa_city_code = c.i("coa_city_code", 0);
            a.coa_district_code = c.i("coa_district_code", 0);
            a.coa_street_code = c.i("coa_street_code", 0);
            if (a.coa_prov_code == 0 || a.coa_city_code == 0) {
                throw refuse("请选择所在区域");
            }
            a.coa_prov_name = st.areaName(a.coa_prov_code);
            a.coa_city_name = a.coa_city_code == a.coa_prov_code ? "" : st.areaName(a.coa_city_code);
            a.coa_district_name = st.areaName(a.coa_district_code);
            a.coa_street_name = a.coa_street_code == a.coa_district_code ? "" : st.areaName(a.coa_street_code);
            st.addresses.put(a.coa_sid, a);
            return map("coa_sid", a.coa_sid);
        });
        s.on("/Logistics/ComOftenAddress/removebysid", c -> {
            Store.Address a = st.addresses.get(c.s("coa_sid"));
            if (a == null || !a.lcSid.equals(c.company().lc_sid)) {
                throw refuse("地址不存在");
            }
            st.addresses.remove(a.coa_sid);
            return map("status", 1);
        });
        s.on("/Logistics/ComOftenAddress/getlist", c -> {
            String lc = c.company().lc_sid;
            List<Store.Address> list = new ArrayList<Store.Address>();
            for (Store.Address a : st.addresses.values()) {
                if (a.lcSid.equals(lc)) {
                    list.add(a);
                }
            }
            return map("address_list", list);
        });

        // ---- messages
        s.on("/User/Message/getlist", c -> {
            List<Store.Message> list = new ArrayList<Store.Message>();
            for (Store.Message m : st.messages) {
                if (m.owner.equals(c.user.u_sid)) {
                    list.add(m);
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });

        // ---- black list
        s.on("/User/BlackList/createdata", c -> {
            String obj = c.need("bl_obj_id", "缺少拉黑对象");
            for (Store.Black b : st.blacks.values()) {
                if (b.owner.equals(c.user.u_sid) && b.bl_obj_id.equals(obj)) {
                    throw refuse("已在黑名单中");
                }
            }
            Store.Black b = new Store.Black();
            if (c.user.isDriver()) {
                Store.Company co = st.companies.get(obj);
                if (co == null) {
                    throw refuse("物流公司不存在");
                }
                b.bl_obj = 2;
                b.bl_obj_name = co.lc_name;
            } else {
                Store.User d = st.users.get(obj);
                if (d == null) {
                    throw refuse("司机不存在");
                }
                b.bl_obj = 1;
                b.bl_obj_name = d.u_name == null ? d.u_account : d.u_name;
            }
            b.bl_sid = st.id();
            b.owner = c.user.u_sid;
            b.bl_obj_id = obj;
            setReason(st, b, c.i("bl_reason_code", 0), c.i("bl_black_status", 2));
            b.create_time = Store.time(Store.now());
            st.blacks.put(b.bl_sid, b);
            return map("bl_sid", b.bl_sid);
        });
        s.on("/User/BlackList/removeBySid", c -> {
            own(st, c).bl_black_status = 0;
            st.blacks.remove(c.s("bl_sid"));
            return map("count", 1);
        });
        s.on("/User/BlackList/modifybysid", c -> {
            Store.Black b = own(st, c);
            setReason(st, b, c.i("bl_reason_code", b.bl_reason_code), c.i("bl_black_status", b.bl_black_status));
            return map("count", 1);
        });
        s.on("/User/BlackList/getlist", c -> {
            List<Store.Black> list = new ArrayList<Store.Black>();
            for (Store.Black b : st.blacks.values()) {
                if (b.owner.equals(c.user.u_sid)) {
                    list.add(b);
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
    }

    static String phone(String p) {
        if (p == null || !p.trim().matches("1\\d{10}")) {
            throw refuse("手机号码格式错误");
        }
        return p.trim();
    }

    /** Issues a new session; the user's earlier session now answers 101. */
    static Map<String, Object> login(Store st, Store.User u) {
        u.session = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(u.session, u.u_sid);
        return map("user_info", u, "session_id", u.session);
    }

    private static boolean complete(Store st, Store.User u) {
        if (u.u_name == null || u.u_id_card_no == null) {
            return false;
        }
        for (JsonElement e : st.ref("certificates", "2")) {
            boolean has = false;
            for (Store.Cert c : u.certs) {
                has |= c.my_code == e.getAsJsonObject().get("my_code").getAsInt() && c.my_img != null && !c.my_img.isEmpty();
            }
            if (!has) {
                return false;
            }
        }
        return true;
    }

    private static void saveProfile(StubServer.Call c, Store.User u) {
        if (c.s("u_name") != null) {
            u.u_name = c.s("u_name");
        }
        if (c.s("u_sex") != null) {
            u.u_sex = c.i("u_sex", u.u_sex);
        }
        if (c.s("u_img") != null) {
            u.u_img = c.s("u_img");
        }
    }

    private static Store.Black own(Store st, StubServer.Call c) {
        Store.Black b = st.blacks.get(c.s("bl_sid"));
        if (b == null || !b.owner.equals(c.user.u_sid)) {
            throw refuse("黑名单记录不存在");
        }
        return b;
    }

    private static void setReason(Store st, Store.Black b, int code, int status) {
        b.bl_reason_code = code;
        b.bl_black_status = status;
        b.bl_reason = "";
        for (String t : new String[]{"1", "2"}) {
            for (JsonElement e : st.ref("black_reasons", t)) {
                if (e.getAsJsonObject().get("ibr_code").getAsInt() == code) {
                    b.bl_reason = e.getAsJsonObject().get("ibr_content").getAsString();
                }
            }
        }
    }

    private static double distance(Store.Company c, double lat, double lng) {
        try {
            double dLat = Double.parseDouble(c.lc_bd_lat) - lat, dLng = Double.parseDouble(c.lc_bd_lng) - lng;
            return dLat * dLat + dLng * dLng;
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    static Store.User byPhone(Store st, String phone) {
        Store.User u = st.userByAccount(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user with phone " + phone);
        }
        return u;
    }

    /** Console: approve a company's sign-up request; returns the new user's password. */
    static String approve(Store st, String phone, String parentPhone) {
        Store.SignUp su = null;
        for (Store.SignUp x : st.signups) {
            if (x.phone.equals(phone)) {
                su = x;
            }
        }
        if (su == null) {
            throw new IllegalArgumentException("no sign-up request from " + phone);
        }
        if (st.userByAccount(phone) != null) {
            throw new IllegalArgumentException(phone + " is already a user");
        }
        Store.Company parent = null;
        if (parentPhone != null) {
            parent = st.companyOf(byPhone(st, parentPhone));
            if (parent == null) {
                throw new IllegalArgumentException(parentPhone + " is not a company user");
            }
        }
        Store.Company co = new Store.Company();
        co.lc_sid = st.id();
        co.lc_name = su.name;
        co.lc_contact_name = su.contact;
        co.lc_contact_phone = phone;
        co.lc_pid = parent == null ? null : parent.lc_sid;
        st.fillAreaNames(co);
        st.companies.put(co.lc_sid, co);
        Store.User u = new Store.User();
        u.u_sid = st.id();
        u.u_account = phone;
        u.u_name = su.contact;
        u.u_type = 1;
        u.lcSid = co.lc_sid;
        u.u_iscomplete = 1;
        u.u_isauth = 1;
        u.u_isfirst_login = 1;
        u.password = st.code6();
        u.payPassword = u.password;
        st.users.put(u.u_sid, u);
        st.signups.remove(su);
        st.log("[approved] " + su.name + ": user " + phone + ", password " + u.password);
        return u.password;
    }

    /** Console: audit a driver and his trucks. */
    static void audit(Store st, String phone) {
        Store.User u = byPhone(st, phone);
        if (!u.isDriver()) {
            throw new IllegalArgumentException(phone + " is not a driver");
        }
        u.u_iscomplete = 1;
        u.u_isauth = 1;
        u.u_id_card_audit = 1;
        for (Store.Truck t : Trucks.of(st, u)) {
            t.t_isaudit = 1;
        }
        st.message(u, "审核通过", "您的资料和车辆已通过审核，可以接单了。", null);
    }
}
