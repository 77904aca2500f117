/*
 * Stand-in for the app's server, its trucks (with certificates, audit and lock flags, owners and
 * bound drivers), lines (one default per user) and the truck market (drivers publish, companies
 * list).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.refuse;
import static stubserver.Store.map;

final class Trucks {

    private Trucks() {
    }

    static void register(StubServer s, final Store st) {
        // ---- trucks
        s.on("/Truck/Truck/createdata", c -> {
            Store.User u = c.driver();
            String plate = c.need("t_front_plate", "无效的车牌号").toUpperCase();
            if (byPlate(st, plate) != null) {
                throw refuse("该车牌号已存在");
            }
            Store.Truck t = new Store.Truck();
            t.t_sid = st.nextInt();
            t.t_front_plate = plate;
            t.owner = u.u_sid;
            t.drivers.add(u.u_sid);
            fill(st, c, t);
            st.trucks.put(String.valueOf(t.t_sid), t);
            return map("t_sid", String.valueOf(t.t_sid));
        });
        s.on("/Truck/Truck/modifydatabysid", c -> {
            Store.Truck t = truck(st, c.s("t_sid"));
            if (!t.owner.equals(c.user.u_sid)) {
                throw refuse("只有车主可以修改车辆");
            }
            String plate = c.s("t_front_plate");
            if (plate != null && !plate.isEmpty() && !plate.equalsIgnoreCase(t.t_front_plate)) {
                if (byPlate(st, plate.toUpperCase()) != null) {
                    throw refuse("该车牌号已存在");
                }
                t.t_front_plate = plate.toUpperCase();
            }
            fill(st, c, t);
            return map("count", 1);
        });
        s.on("/Truck/Truck/removebysid", c -> {
            Store.Truck t = truck(st, c.s("t_sid"));
            if (!t.drivers.contains(c.user.u_sid)) {
                throw refuse("车辆不存在");
            }
            if (locked(st, t)) {
                throw refuse("车辆承运中，不能删除");
            }
            if (t.owner.equals(c.user.u_sid)) {
                st.trucks.remove(String.valueOf(t.t_sid));
            } else {
                t.drivers.remove(c.user.u_sid);
            }
            return map("count", 1);
        });
        s.on("/Truck/Truck/getinfobysid", c -> {
            Store.Truck t = view(st, truck(st, c.s("t_sid")));
            return map("truck", t, "truck_certificates", t.truck_certificates,
                    "is_owner", t.owner.equals(c.user.u_sid) ? 1 : 0);
        });
        s.on("/Truck/Truck/getinfobyfrontplate", c -> {
            Store.Truck t = byPlate(st, c.need("front_plate", "请输入车牌号").toUpperCase());
            return t == null ? map() : map("truck", view(st, t));
        });
        s.on("/Truck/Truck/getallfromme", c -> map("trucks", of(st, c.user)));
        s.on("/Truck/Truck/bindbytsid", c -> {
            Store.Truck t = truck(st, c.s("t_sid"));
            c.driver();
            if (t.drivers.contains(c.user.u_sid)) {
                throw refuse("已绑定该车辆");
            }
            t.drivers.add(c.user.u_sid);
            return map("count", 1);
        });

        // ---- lines
        s.on("/Logistics/MainLine/createdata", c -> {
            int start = c.i("ml_start_code", 0), desti = c.i("ml_desti_code", 0);
            if (st.areaName(start).isEmpty() || st.areaName(desti).isEmpty()) {
                throw refuse("请选择起运城市和目的城市");
            }
            if (start == desti) {
                throw refuse("起运城市和目的城市不能相同");
            }
            for (Store.Line l : lines(st, c.user)) {
                if (l.ml_start_code == start && l.ml_desti_code == desti) {
                    throw refuse("该专线已存在");
                }
            }
            Store.Line l = new Store.Line();
            l.ml_sid = st.nextInt();
            l.owner = c.user.u_sid;
            l.ml_start_code = start;
            l.ml_desti_code = desti;
            l.ml_start_name = st.areaName(start);
            l.ml_desti_name = st.areaName(desti);
            l.ml_is_default = lines(st, c.user).isEmpty() ? 1 : 0;
            st.lines.put(String.valueOf(l.ml_sid), l);
            return l;
        });
        s.on("/Logistics/MainLine/setdefaultbysid", c -> {
            Store.Line l = line(st, c);
            for (Store.Line x : lines(st, c.user)) {
                x.ml_is_default = x == l ? 1 : 0;
            }
            return map("count", 1);
        });
        s.on("/Logistics/MainLine/removebysid", c -> {
            Store.Line l = line(st, c);
            st.lines.remove(String.valueOf(l.ml_sid));
            List<Store.Line> rest = lines(st, c.user);
            if (l.ml_is_default == 1 && !rest.isEmpty()) {
                rest.get(0).ml_is_default = 1;
            }
            return map("count", 1);
        });
        s.on("/Logistics/MainLine/getallfromme", c -> map("mail_lines", lines(st, c.user)));

        // ---- truck market
        s.on("/Truck/TruckMarket/createdata", c -> {
            Store.User u = c.driver();
            Store.Line l = st.lines.get(c.s("mainline_id"));
            if (l == null || !l.owner.equals(u.u_sid)) {
                throw refuse("请选择专线");
            }
            Store.Truck t = truck(st, c.s("t_sid"));
            if (!t.drivers.contains(u.u_sid)) {
                throw refuse("请选择车辆");
            }
            if (t.t_isaudit != 1) {
                throw refuse("车辆未审核");
            }
            if (locked(st, t) || published(st, t) != null) {
                throw new StubServer.Refused(400, "车辆在线承运中", map("tm_sid", -1));
            }
            Store.TruckMarket m = new Store.TruckMarket();
            m.tm_sid = st.id();
            m.truck = t.t_sid;
            m.u_sid = u.u_sid;
            m.tm_front_plate = t.t_front_plate;
            m.tm_trucktype_code = t.t_type_code;
            m.tm_trucktype = t.t_type;
            m.tm_trucklength_code = t.t_length_code;
            m.tm_trucklength = t.t_length;
            m.tm_isdeal = "0";
            m.tm_memo = c.s("memo");
            m.tm_mainline_id = String.valueOf(l.ml_sid);
            m.tm_start_code = String.valueOf(l.ml_start_code);
            m.tm_desti_code = String.valueOf(l.ml_desti_code);
            m.tm_start_name = l.ml_start_name;
            m.tm_desti_name = l.ml_desti_name;
            m.tm_accept_time = c.s("accept_time");
            m.tm_bid = c.i("bid", -1);
            m.tm_contact = u.u_name == null ? u.u_account : u.u_name;
            m.tm_phone = u.u_account;
            m.created = Store.now();
            m.create_time = Store.time(m.created);
            JsonElement carriers = c.e("carrier_data");
            if (carriers != null && carriers.isJsonArray()) {
                for (JsonElement e : carriers.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    m.carriers.add(new String[]{str(o, "oc_name"), str(o, "oc_phone")});
                }
            }
            st.truckMarkets.put(m.tm_sid, m);
            // tm_sid answers a status here (ProTruckMarketAdd: -1 busy, 0 failed, 1 done).
            return map("tm_sid", 1);
        });
        s.on("/Truck/TruckMarket/removebysid", c -> {
            Store.TruckMarket m = st.truckMarkets.get(c.s("tm_sid"));
            if (m == null || !m.u_sid.equals(c.user.u_sid)) {
                throw refuse("车源不存在");
            }
            if (!"0".equals(m.tm_isdeal)) {
                throw refuse("车源已成交或已撤销");
            }
            m.tm_isdeal = "2";
            return map("status", 1);
        });
        s.on("/Truck/TruckMarket/getinfobysid", c -> {
            Store.TruckMarket m = st.truckMarkets.get(c.s("tm_sid"));
            if (m == null) {
                throw refuse("车源不存在");
            }
            return map("truck_market", market(st, m));
        });
        s.on("/Truck/TruckMarket/getlist", c -> {
            List<Store.TruckMarket> list = new ArrayList<Store.TruckMarket>();
            for (Store.TruckMarket m : st.truckMarkets.values()) {
                if (m.u_sid.equals(c.user.u_sid)) {
                    list.add(market(st, m));
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
        s.on("/Truck/TruckMarket/getmytruckandmainline", c -> {
            List<Object> memos = new ArrayList<Object>();
            for (JsonElement e : st.ref("memos", "1")) {
                memos.add(e);
            }
            return map("trucks", of(st, c.user), "mail_lines", lines(st, c.user),
                    "bank_cards", Money.cards(st, c.user), "memos", memos);
        });
        s.on("/Truck/TruckMarketForLogistics/getlist", c -> {
            c.company();
            JsonObject where = c.e("where") != null && c.e("where").isJsonObject() ? c.e("where").getAsJsonObject() : new JsonObject();
            List<Store.TruckMarket> list = new ArrayList<Store.TruckMarket>();
            for (Store.TruckMarket m : st.truckMarkets.values()) {
                if ("0".equals(m.tm_isdeal) && matches(str(where, "start_code"), m.tm_start_code)
                        && matches(str(where, "desti_code"), m.tm_desti_code) && !st.blacklisted(c.user.u_sid, m.u_sid)) {
                    list.add(market(st, m));
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A filter code matches when it is unset or equal. */
    static boolean matches(String filter, String code) {
        return filter == null || filter.isEmpty() || filter.equals("0") || filter.equals(code);
    }

    private static void fill(Store st, StubServer.Call c, Store.Truck t) {
        String type = c.s("t_type_code"), len = c.s("t_length_code");
        if (type != null) {
            t.t_type_code = type;
            t.t_type = name(st, "type_list", "tt_code", "tt_name", type);
        }
        if (len != null) {
            t.t_length_code = len;
            t.t_length = name(st, "length_list", "tl_code", "tl_length", len);
        }
        if (c.s("t_oil_volume") != null) {
            t.t_oil_volume = c.s("t_oil_volume");
        }
        if (c.s("t_oil_type") != null) {
            t.t_oil_type = c.s("t_oil_type");
        }
        t.truck_certificates = st.mergeCerts(t.truck_certificates, c.e("truck_certificates"));
    }

    private static String name(Store st, String list, String codeKey, String nameKey, String code) {
        for (JsonElement e : st.ref("truck", list)) {
            if (e.getAsJsonObject().get(codeKey).getAsString().equals(code)) {
                return e.getAsJsonObject().get(nameKey).getAsString();
            }
        }
        throw refuse("请选择车型车长");
    }

    static Store.Truck truck(Store st, String sid) {
        Store.Truck t = sid == null ? null : st.trucks.get(sid);
        if (t == null) {
            throw refuse("车辆不存在");
        }
        return t;
    }

    static Store.Truck byPlate(Store st, String plate) {
        for (Store.Truck t : st.trucks.values()) {
            if (t.t_front_plate.equalsIgnoreCase(plate)) {
                return t;
            }
        }
        return null;
    }

    /** The trucks the user owns or is bound to, with their lock flag up to date. */
    static List<Store.Truck> of(Store st, Store.User u) {
        List<Store.Truck> list = new ArrayList<Store.Truck>();
        for (Store.Truck t : st.trucks.values()) {
            if (t.drivers.contains(u.u_sid)) {
                list.add(view(st, t));
            }
        }
        return list;
    }

    static Store.Truck view(Store st, Store.Truck t) {
        t.ts_is_lock = locked(st, t) ? 1 : 0;
        return t;
    }

    /** A truck is locked while it carries an order. */
    static boolean locked(Store st, Store.Truck t) {
        for (Store.Order o : st.orders.values()) {
            if (o.truck == t.t_sid && Orders.active(o)) {
                return true;
            }
        }
        return false;
    }

    static Store.TruckMarket published(Store st, Store.Truck t) {
        for (Store.TruckMarket m : st.truckMarkets.values()) {
            if (m.truck == t.t_sid && "0".equals(m.tm_isdeal)) {
                return m;
            }
        }
        return null;
    }

    static List<Store.Line> lines(Store st, Store.User u) {
        List<Store.Line> list = new ArrayList<Store.Line>();
        for (Store.Line l : st.lines.values()) {
            if (l.owner.equals(u.u_sid)) {
                list.add(l);
            }
        }
        return list;
    }

    private static Store.Line line(Store st, StubServer.Call c) {
        Store.Line l = st.lines.get(c.s("ml_sid"));
        if (l == null || !l.owner.equals(c.user.u_sid)) {
            throw refuse("专线不存在");
        }
        return l;
    }

    static Store.TruckMarket market(Store st, Store.TruckMarket m) {
        m.refer_price = Orders.referPrice(st, m.tm_start_code, m.tm_desti_code);
        return m;
    }
}
