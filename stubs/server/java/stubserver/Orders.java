/*
 * Stand-in for the app's server, its order market (companies publish, drivers take), orders
 * made from it, from the truck market or by naming a driver, their status moves and payments, the
 * finished-order records, the in-transit list and the contract-order additions (Kotlin endpoints).
 *
 * Status codes (o_status_code), as the order screens branch on them:
 *   10 taken, waiting for the driver's second confirmation (contract orders skip it)
 *   20 confirmed, waiting for the company's first payment
 *   30 first payment made, the driver may report the goods sent
 *   40 goods sent (in transit), the driver may report them arrived
 *   50 arrived: receipt upload (when one is needed), then the company's final payment
 *   FF finished (final payment made)    EE cancelled by the company
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.refuse;
import static stubserver.Store.map;
import static stubserver.Store.money;

final class Orders {

    private Orders() {
    }

    static void register(StubServer s, final Store st) {
        s.on("/Order/Order/calcfee", c -> {
            double bid = c.d("order_fee", 0);
            if (bid < 1) {
                throw refuse("请输入订单运费");
            }
            double[] f = fees(st, bid, c.s("gas_card_share_rate"));
            return map("counter_fee", money(f[0]), "gas_card_share_fee", money(f[1]));
        });

        // ---- the company's order market
        s.on("/Order/OrderMarketForLogistics/createdata", c -> {
            Store.Company co = c.company();
            Store.Line l = st.lines.get(c.s("om_commainline_id"));
            if (l == null || !l.owner.equals(c.user.u_sid)) {
                throw refuse("请选择专线");
            }
            Store.OrderMarket m = new Store.OrderMarket();
            m.startId = address(st, co, c.s("start_id"), "请选择装货地址").coa_sid;
            m.destiId = address(st, co, c.s("desti_id"), "请选择卸货地址").coa_sid;
            m.shipper = staff(st, co, c.i("shipper_uid", 0), "请选择发货人");
            m.consignee = staff(st, co, c.i("consignee_uid", 0), "请选择收货人");
            m.om_bid = c.i("om_bid", 0);
            if (m.om_bid < 1) {
                throw refuse("请输入订单运费");
            }
            m.om_sid = st.id();
            m.publisher = c.user.u_sid;
            m.lc_sid = co.lc_sid;
            m.lc_name = co.lc_name;
            m.om_commainline_id = String.valueOf(l.ml_sid);
            m.om_start_code = String.valueOf(l.ml_start_code);
            m.om_desti_code = String.valueOf(l.ml_desti_code);
            m.om_start_name = l.ml_start_name;
            m.om_desti_name = l.ml_desti_name;
            m.start_detail_name = st.addresses.get(m.startId).text();
            m.desti_detail_name = st.addresses.get(m.destiId).text();
            m.om_trucktype_code = c.s("om_trucktype_code") == null ? "-1" : c.s("om_trucktype_code");
            m.om_trucklong_code = c.s("om_trucklong_code") == null ? "-1" : c.s("om_trucklong_code");
            m.om_trucktype = refName(st, "type_list", "tt_code", "tt_name", m.om_trucktype_code);
            m.om_trucklong = refName(st, "length_list", "tl_code", "tl_length", m.om_trucklong_code);
            m.om_start_time = c.i("om_start_time", 0);
            m.om_time_limit = c.i("om_time_limit", -1);
            m.om_need_receipt = c.i("om_need_receipt", 0);
            m.om_memo = c.s("om_memo");
            m.om_departure_no = c.s("om_departure_no");
            m.om_gas_card_share_rate = c.s("om_gas_card_share_rate");
            double[] f = fees(st, m.om_bid, m.om_gas_card_share_rate);
            m.om_counter_fee = money(f[0]);
            m.om_gas_card_share_fee = money(f[1]);
            Store.User shipper = st.users.get(String.valueOf(m.shipper));
            m.om_contact = shipper.u_name == null ? shipper.u_account : shipper.u_name;
            m.om_phone = shipper.u_account;
            m.created = Store.now();
            int minutes = c.i("om_effective_time", 0);
            m.om_valid_at_time = minutes > 0 ? m.created + minutes * 60 : 0;
            st.markets.put(m.om_sid, m);
            return map("om_sid", m.om_sid);
        });
        s.on("/Order/OrderMarketForLogistics/removebysid", c -> {
            Store.OrderMarket m = myMarket(st, c);
            if (!m.state.equals("open")) {
                throw refuse("货源已成交");
            }
            m.state = "deleted";
            return map("status", 1);
        });
        s.on("/Order/OrderMarketForLogistics/getinfobysid", c -> {
            Store.OrderMarket m = myMarket(st, c);
            return map("order_market", market(st, m), "address_gps", gps(st, m.startId, m.destiId,
                    Integer.parseInt(m.om_start_code), Integer.parseInt(m.om_desti_code)),
                    "order_sendor_receivor", sendorReceivor(st, m.shipper, m.consignee));
        });
        s.on("/Order/OrderMarketForLogistics/getmylist", c -> {
            Store.Company co = c.company();
            JsonObject where = obj(c.e("where"));
            List<Store.OrderMarket> list = new ArrayList<Store.OrderMarket>();
            for (Store.OrderMarket m : st.markets.values()) {
                if (m.lc_sid.equals(co.lc_sid) && m.state.equals("open")
                        && Trucks.matches(Trucks.str(where, "start_code"), m.om_start_code)
                        && Trucks.matches(Trucks.str(where, "desti_code"), m.om_desti_code)) {
                    list.add(market(st, m));
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
        s.on("/Order/OrderMarketForLogistics/getonlinebywhere", c -> {
            Store.Company co = c.company();
            JsonObject where = obj(c.e("where"));
            List<Store.OrderMarket> list = new ArrayList<Store.OrderMarket>();
            for (Store.OrderMarket m : st.markets.values()) {
                if (m.lc_sid.equals(co.lc_sid) && m.state.equals("open") && market(st, m).status == 1
                        && Trucks.matches(Trucks.str(where, "start_code"), m.om_start_code)
                        && Trucks.matches(Trucks.str(where, "desti_code"), m.om_desti_code)) {
                    list.add(m);
                }
            }
            return map("list", Store.newestFirst(list));
        });

        // ---- the drivers' order market
        s.on("/Order/OrderMarket/getlist", c -> {
            List<Store.OrderMarket> list = new ArrayList<Store.OrderMarket>();
            for (Store.OrderMarket m : st.markets.values()) {
                if (m.state.equals("open") && market(st, m).status == 1
                        && Trucks.matches(c.s("start_code"), m.om_start_code)
                        && Trucks.matches(c.s("desti_code"), m.om_desti_code)
                        && !st.blacklisted(c.user.u_sid, m.lc_sid)) {
                    list.add(m);
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
        s.on("/Order/OrderMarket/getinfobysid", c -> {
            Store.OrderMarket m = st.markets.get(c.s("o_sid"));
            if (m == null || m.state.equals("deleted")) {
                throw refuse("货源不存在");
            }
            return map("order_market", market(st, m), "order_oil_card_all", new ArrayList<Object>(),
                    "lc_info", lcInfo(st.companies.get(m.lc_sid)),
                    "order_sendor_receivor", sendorReceivor(st, m.shipper, m.consignee),
                    "order_carrier", new ArrayList<Object>(), "address_gps", gps(st, m.startId, m.destiId,
                            Integer.parseInt(m.om_start_code), Integer.parseInt(m.om_desti_code)));
        });

        // ---- making orders
        s.on("/Order/Order/createfordriver", c -> {
            Store.User d = c.driver();
            if (d.u_iscomplete != 1 || d.u_isauth != 1) {
                throw refuse("个人信息未审核");
            }
            Store.OrderMarket m = st.markets.get(c.s("om_sid"));
            if (m == null || !m.state.equals("open") || market(st, m).status != 1) {
                throw refuse("货源已失效");
            }
            if (st.blacklisted(m.publisher, d.u_sid)) {
                throw refuse("物流公司暂不接受您的订单");
            }
            Store.Truck t = usableTruck(st, d, c.s("t_sid"));
            Store.BankCard b = st.bankCards.get(c.s("bc_sid"));
            if (b == null || !b.owner.equals(d.u_sid) || b.bc_isaudit != 1) {
                throw refuse("没有找到已确认的银行卡");
            }
            Store.Order o = newOrder(st, st.companies.get(m.lc_sid), d, t, b);
            fromMarket(o, m);
            Store.TruckMarket tm = Trucks.published(st, t);
            if (tm != null) {
                tm.tm_isdeal = "1";
                o.tmSid = tm.tm_sid;
                o.carriers.addAll(tm.carriers);
            }
            publish(st, o);
            return map("count", 1);
        });
        s.on("/Order/OrderForLogistics/createforlogisticsfrommarket", c -> {
            Store.Company co = c.company();
            Store.TruckMarket tm = st.truckMarkets.get(c.s("tm_sid"));
            if (tm == null || !"0".equals(tm.tm_isdeal)) {
                throw refuse("车源已失效");
            }
            Store.User d = st.users.get(tm.u_sid);
            Store.Truck t = Trucks.truck(st, String.valueOf(tm.truck));
            if (Trucks.locked(st, t)) {
                throw refuse("车辆在线承运中");
            }
            String omSid = c.s("om_sid");
            Store.BankCard card = null;
            for (Store.BankCard b : Money.cards(st, d)) {
                if (b.bc_isaudit == 1 && (card == null || b.bc_is_default == 1)) {
                    card = b;
                }
            }
            Store.Order o = newOrder(st, co, d, t, card);
            o.tmSid = tm.tm_sid;
            o.carriers.addAll(tm.carriers);
            if (omSid != null && !omSid.isEmpty()) {
                Store.OrderMarket m = st.markets.get(omSid);
                if (m == null || !m.lc_sid.equals(co.lc_sid) || !m.state.equals("open") || market(st, m).status != 1) {
                    throw refuse("货源已失效");
                }
                fromMarket(o, m);
            } else {
                JsonObject in = obj(c.e("order_info"));
                o.startId = address(st, co, Trucks.str(in, "oc_start_id"), "请选择装货地址").coa_sid;
                o.destiId = address(st, co, Trucks.str(in, "oc_desti_id"), "请选择卸货地址").coa_sid;
                o.shipper = staff(st, co, num(Trucks.str(in, "shipper_uid")), "请输入发货人姓名");
                o.consignee = staff(st, co, num(Trucks.str(in, "consignee_uid")), "请输入收货人姓名");
                o.finalBid = String.valueOf(num(Trucks.str(in, "o_final_bid")));
                if (bid(o) < 1) {
                    throw refuse("请输入订单运费");
                }
                o.timeLimit = num(Trucks.str(in, "o_time_limit"));
                o.loadingTime = num(Trucks.str(in, "o_loading_time"));
                o.needReceipt = "1".equals(Trucks.str(in, "oc_need_receipt")) ? "1" : "0";
                o.memo = Trucks.str(in, "memo");
                o.departureNo = Trucks.str(in, "o_departure_no");
                o.gasRate = Trucks.str(in, "o_gas_card_share_rate");
                o.mainLine = tm.tm_mainline_id;
                o.startCode = num(tm.tm_start_code);
                o.destiCode = num(tm.tm_desti_code);
            }
            tm.tm_isdeal = "1";
            publish(st, o);
            // ProCompanyOrderAdd.Data.om_sid: the listing the order was made from, or the new
            // order's id when it was made without one; the app counts a non-empty one as made.
            return map("om_sid", omSid == null || omSid.isEmpty() ? o.sid : omSid);
        });
        s.on("/Order/Order/createForLogistics", c -> {
            Store.Company co = c.company();
            Store.User d = st.users.get(c.s("u_sid"));
            if (d == null || !d.isDriver()) {
                throw refuse("司机不存在");
            }
            Store.Truck t = usableTruck(st, d, c.s("t_sid"));
            Store.BankCard b = st.bankCards.get(c.s("bc_sid"));
            if (b == null || !b.owner.equals(d.u_sid) || b.bc_isaudit != 1) {
                throw refuse("请选择银行卡");
            }
            Store.Line l = st.lines.get(c.s("o_main_line_id"));
            if (l == null || !l.owner.equals(c.user.u_sid)) {
                throw refuse("请选择专线");
            }
            Store.Order o = newOrder(st, co, d, t, b);
            JsonElement gcs = c.e("gc_sids");
            if (gcs != null && gcs.isJsonArray()) {
                for (JsonElement e : gcs.getAsJsonArray()) {
                    Store.GasCard g = st.gasCards.get(Trucks.str(e.getAsJsonObject(), "id"));
                    if (g == null || !g.truck.equals(String.valueOf(t.t_sid))) {
                        throw refuse("油卡不存在");
                    }
                    o.gasCards.add(g.gc_sid);
                }
            }
            o.backPlate = c.s("o_back_plate");
            o.mainLine = String.valueOf(l.ml_sid);
            o.startCode = l.ml_start_code;
            o.destiCode = l.ml_desti_code;
            o.startId = address(st, co, c.s("oc_start_id"), "请选择装货地址").coa_sid;
            o.destiId = address(st, co, c.s("oc_desti_id"), "请选择卸货地址").coa_sid;
            o.shipper = staff(st, co, c.i("shipper_uid", 0), "请选择发货人");
            o.consignee = staff(st, co, c.i("consignee_uid", 0), "请选择收货人");
            o.finalBid = String.valueOf(c.i("o_final_bid", 0));
            if (bid(o) < 1) {
                throw refuse("请输入订单运费");
            }
            o.loadingTime = c.i("o_loading_time", 0);
            o.timeLimit = c.i("o_time_limit", -1);
            o.needReceipt = "1".equals(c.s("oc_need_receipt")) ? "1" : "0";
            o.memo = c.s("o_memo");
            o.gasRate = c.s("o_gas_card_share_rate");
            publish(st, o);
            return map("o_sid", o.sid);
        });

        // ---- orders both sides see
        s.on("/Order/Order/getlistforme", c -> {
            String code = Trucks.str(obj(c.e("where")), "o_status_code");
            List<Object> list = new ArrayList<Object>();
            for (Store.Order o : st.orders.values()) {
                if (sees(st, c.user, o) && (code == null || code.isEmpty() || code.equals(o.status))) {
                    list.add(info(st, o, c.user));
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
        s.on("/Order/Order/getinfobysid", c -> detail(st, order(st, c), c.user));
        s.on("/Order/OrderForLogistics/cancelorder", c -> {
            Store.Order o = companyOrder(st, c);
            if (!active(o)) {
                throw refuse("订单已结束，不能取消");
            }
            if (o.firstPaid == 1 || o.finalPaid == 1) {
                throw refuse("订单已付款，不能取消");
            }
            o.status = "EE";
            String reason = "";
            for (JsonElement e : st.ref("cancel_reasons")) {
                if (e.getAsJsonObject().get("iocr_code").getAsString().equals(c.s("reason_code"))) {
                    reason = e.getAsJsonObject().get("iocr_content").getAsString();
                }
            }
            st.message(st.users.get(o.driver), "订单已取消", "订单" + o.uuid + "已被物流公司取消：" + reason, null);
            return map("status", 1);
        });
        s.on("/Order/Order/auditbysid", c -> {
            Store.Order o = driverOrder(st, c, "10", "订单不是待确认状态");
            o.status = "20";
            notifyCompany(st, o, "司机已确认订单");
            return map("status", 1);
        });
        s.on("/Order/OrderStatus/confirmgoodssend", c -> {
            Store.Order o = driverOrder(st, c, "30", "物流公司尚未支付首款，暂不能发车");
            o.status = "40";
            o.sentTime = Store.now();
            notifyCompany(st, o, "货物已发出");
            return map("status", 1);
        });
        s.on("/Order/OrderStatus/confirmgoodsarrive", c -> {
            Store.Order o = driverOrder(st, c, "40", "货物尚未发出");
            o.status = "50";
            o.arriveTime = Store.now();
            notifyCompany(st, o, "货物已到达");
            return map("status", 1);
        });
        s.on("/Order/Order/submitreceipt", c -> {
            Store.Order o = driverOrder(st, c, "50", "货物尚未到达");
            if (!st.hasPicture(c.s("receipt_img"))) {
                throw refuse("请先上传回单照片");
            }
            o.receiptImg = c.s("receipt_img");
            notifyCompany(st, o, "司机已上传回单");
            return map("status", 1);
        });

        // ---- payments
        s.on("/Order/InOutCome/getfirstpay", c -> {
            Store.Order o = byUuid(st, c);
            if (o.firstPaid == 1 || !active(o) || o.status.equals("10")) {
                throw refuse(o.firstPaid == 1 ? "首款已支付" : "当前订单状态不能支付首款");
            }
            double suggested = Math.max(10, Math.round(bid(o) * 0.3));
            return map("ioc_info", payInfo(o, "F" + o.sid, money(suggested), 0));
        });
        s.on("/Order/InOutCome/getfinalpay", c -> {
            Store.Order o = byUuid(st, c);
            if (o.firstPaid != 1 || o.finalPaid == 1) {
                throw refuse(o.finalPaid == 1 ? "尾款已支付" : "请先支付首款");
            }
            return map("ioc_info", payInfo(o, "L" + o.sid, money(bid(o) - o.firstAmount), 1));
        });
        s.on("/Wallet/WalletPay/setfirstpayforlc", c -> {
            Store.Order o = byIoc(st, c, 'F');
            double amount = c.d("amount", 0);
            if (amount < 10) {
                throw refuse("请输入首款支付金额，必须大于10");
            }
            if (amount > bid(o)) {
                throw refuse("首款不能大于订单运费");
            }
            return payBill(st, o, true, amount, "订单首款");
        });
        s.on("/Wallet/WalletPay/setfinalpayforlc", c -> {
            Store.Order o = byIoc(st, c, 'L');
            if (!o.status.equals("50")) {
                throw refuse("货物尚未到达，不能支付尾款");
            }
            if (o.needReceipt.equals("1") && o.receiptImg == null) {
                throw refuse("司机尚未上传回单");
            }
            return payBill(st, o, false, bid(o) - o.firstAmount, "订单尾款");
        });
        s.on("/Wallet/WalletPay/payorderforlc", c -> {
            Store.Company co = c.company();
            Store.PayBill pb = st.payBills.get(c.s("mnbp_uuid"));
            Store.Order o = pb == null ? null : st.orders.get(pb.order);
            if (o == null || !o.lcSid.equals(co.lc_sid) || pb.paid) {
                throw refuse("支付单不存在或已支付");
            }
            if ((pb.first ? o.firstPaid : o.finalPaid) == 1) {
                throw refuse("该款项已支付");
            }
            Money.payPassword(c);
            if (pb.amount > co.balance + 1e-9) {
                throw refuse("账户余额不足");
            }
            co.balance -= pb.amount;
            pb.paid = true;
            Store.User d = st.users.get(o.driver);
            st.credit(d, pb.amount, pb.mnbp_name + " " + o.uuid, pb.mnbp_uuid);
            if (pb.first) {
                o.firstPaid = 1;
                o.firstAmount = pb.amount;
                if (o.status.equals("20")) {
                    o.status = "30";
                }
            } else {
                o.finalPaid = 1;
                o.status = "FF";
                o.finishTime = Store.now();
            }
            st.message(d, pb.first ? "首款已到账" : "尾款已到账", "订单" + o.uuid + "的" + pb.mnbp_name + money(pb.amount)
                    + "元已转入您的钱包" + (pb.first ? "，请按时发车。" : "，订单已完成。"), null);
            return map("amount", (float) pb.amount);
        });

        // ---- records and trucks on the road
        s.on("/Order/Reconciliation/getfinishorderfordriver", c -> records(st, c, true));
        s.on("/Order/Reconciliation/getfinishorderforlogistics", c -> records(st, c, false));
        s.on("/Order/AboutTimeDistance/getlistforme", c -> {
            Store.Company co = c.company();
            List<Object> list = new ArrayList<Object>();
            for (Store.Order o : st.orders.values()) {
                if (o.lcSid.equals(co.lc_sid) && o.status.equals("40")) {
                    Store.User d = st.users.get(o.driver);
                    list.add(map("o_uuid", o.uuid, "atd_sid", o.sid, "atd_is_for_desti", "1",
                            "atd_collect_time", d.locTime == 0 ? "" : Store.time(d.locTime),
                            "atd_front_plate", o.plate, "atd_distance", 0, "atd_time", 0,
                            "atd_bd_lat", d.lat, "atd_bd_lng", d.lng, "o_driver_phone", d.u_account,
                            "u_account", d.u_account, "ag_start_name", addressText(st, o.startId),
                            "ag_desti_name", addressText(st, o.destiId)));
                }
            }
            return map("list", list);
        });

        // ---- contract-order additions (Kotlin MyService)
        s.on("/Order/ContractOrderNewsType/getallnewstypes", c -> {
            Store.Order o = order(st, c);
            List<Object> rows = new ArrayList<Object>();
            long sid = 1;
            boolean canClick = active(o) && o.driver.equals(c.user.u_sid);
            for (JsonElement r : st.ref("addition_types")) {
                JsonObject row = r.getAsJsonObject();
                long rowSid = sid++;
                List<Object> menus = new ArrayList<Object>();
                boolean all = true;
                for (JsonElement b : row.getAsJsonArray("menus")) {
                    JsonObject br = b.getAsJsonObject();
                    boolean done = !records(st, o, br.get("cont_code").getAsString()).isEmpty();
                    all &= done;
                    menus.add(map("cont_sid", sid++, "cont_name", br.get("cont_name").getAsString(),
                            "cont_code", br.get("cont_code").getAsString(), "can_click", canClick,
                            "menus", new ArrayList<Object>(), "cont_key", br.get("cont_key").getAsString(),
                            "is_complete", done, "cont_fields", br.get("cont_fields")));
                }
                rows.add(map("cont_sid", rowSid, "cont_name", row.get("cont_name").getAsString(),
                        "cont_code", row.get("cont_code").getAsString(), "can_click", canClick, "menus", menus,
                        "cont_key", "", "is_complete", all, "cont_fields", new ArrayList<Object>()));
            }
            return map("types", rows);
        });
        s.on("/Order/ContractOrderNews/getnewsinfo", c -> map("news", record(st, order(st, c), c.s("con_batch_no"))));
        s.on("/Order/ContractOrderNews/gethistorylist", c ->
                map("news_list", Store.newestFirst(records(st, order(st, c), c.need("cont_code", "缺少类型")))));
        s.on("/Order/ContractOrderNews/createordernews", c -> {
            Store.Order o = order(st, c);
            if (!o.driver.equals(c.user.u_sid) || !active(o)) {
                throw refuse("当前订单不能上报");
            }
            String code = c.need("cont_code", "缺少类型");
            JsonObject branch = null;
            String row = null;
            for (JsonElement r : st.ref("addition_types")) {
                for (JsonElement b : r.getAsJsonObject().getAsJsonArray("menus")) {
                    if (b.getAsJsonObject().get("cont_code").getAsString().equals(code)) {
                        branch = b.getAsJsonObject();
                        row = r.getAsJsonObject().get("cont_code").getAsString();
                    }
                }
            }
            if (branch == null) {
                throw refuse("上报类型不存在");
            }
            Store.Record r = new Store.Record();
            r.o_sid = Long.parseLong(o.sid);
            r.cont_code = code;
            r.cont_name = branch.get("cont_name").getAsString();
            r.row = row;
            r.con_lat = c.d("con_lat", 0);
            r.con_lng = c.d("con_lng", 0);
            r.con_batch_no = st.id();
            r.con_time = Store.seconds(Store.now());
            r.front_memo = c.s("front_memo") == null ? "" : c.s("front_memo");
            StringBuilder desc = new StringBuilder();
            JsonElement fields = c.e("fields");
            if (fields != null && fields.isJsonArray()) {
                for (JsonElement e : fields.getAsJsonArray()) {
                    Store.Field f = Store.GSON.fromJson(e, Store.Field.class);
                    if (f.con_value == null || f.con_value.trim().isEmpty()) {
                        throw refuse("请填写" + f.con_key);
                    }
                    r.fields.add(f);
                    desc.append(desc.length() == 0 ? "" : "，").append(f.con_key).append("：").append(f.con_value);
                }
            }
            r.con_desc = desc.toString();
            addImages(st, r, c.e("images"));
            st.records.add(r);
            return map("uuid", r.con_batch_no);
        });
        s.on("/Order/ContractOrderNews/modifynewsinfo", c -> {
            Store.Order o = order(st, c);
            if (!o.driver.equals(c.user.u_sid)) {
                throw refuse("只有司机可以修改上报记录");
            }
            Store.Record r = record(st, o, c.s("con_batch_no"));
            JsonElement images = c.e("images");
            if (images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0) {
                // RespStatus: the app shows the message when status is not 1.
                throw new StubServer.Refused(200, "请添加图片", map("status", 0));
            }
            addImages(st, r, images);
            return map("status", 1);
        });
    }

    // ---------------------------------------------------------------- helpers

    static boolean active(Store.Order o) {
        return !o.status.equals("FF") && !o.status.equals("EE");
    }

    static double bid(Store.Order o) {
        try {
            return Double.parseDouble(o.finalBid);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** {counter fee, gas card fee} for a bid and a gas card rate (in 1/10000, as gcsr_value). */
    static double[] fees(Store st, double bid, String rate) {
        double counter = 0;
        for (JsonElement e : st.ref("cost_ratio")) {
            if (e.getAsJsonObject().get("gcsr_value").getAsString().equals(rate)) {
                counter = e.getAsJsonObject().get("gcsr_counter_value").getAsDouble();
            }
        }
        return new double[]{bid * counter / 10000, bid * num(rate) / 10000};
    }

    private static String refName(Store st, String list, String codeKey, String nameKey, String code) {
        for (JsonElement e : st.ref("truck", list)) {
            if (e.getAsJsonObject().get(codeKey).getAsString().equals(code)) {
                return e.getAsJsonObject().get(nameKey).getAsString();
            }
        }
        return "不限";
    }

    private static Store.Address address(Store st, Store.Company co, String sid, String msg) {
        Store.Address a = sid == null ? null : st.addresses.get(sid);
        if (a == null || !a.lcSid.equals(co.lc_sid)) {
            throw refuse(msg);
        }
        return a;
    }

    private static String addressText(Store st, String sid) {
        Store.Address a = sid == null ? null : st.addresses.get(sid);
        return a == null ? "" : a.text();
    }

    /** A user of the company or of one of its child companies. */
    private static int staff(Store st, Store.Company co, int uid, String msg) {
        Store.User u = st.users.get(String.valueOf(uid));
        Store.Company uc = st.companyOf(u);
        if (uc == null || !(uc == co || co.lc_sid.equals(uc.lc_pid))) {
            throw refuse(msg);
        }
        return uid;
    }

    private static Store.OrderMarket myMarket(Store st, StubServer.Call c) {
        Store.OrderMarket m = st.markets.get(c.s("om_sid"));
        if (m == null || !m.lc_sid.equals(c.company().lc_sid) || m.state.equals("deleted")) {
            throw refuse("货源不存在");
        }
        return m;
    }

    /** The listing with its status: 1 published, 2 expired; its reference price. */
    static Store.OrderMarket market(Store st, Store.OrderMarket m) {
        m.status = m.om_valid_at_time > 0 && Store.now() > m.om_valid_at_time ? 2 : 1;
        m.refer_price = referPrice(st, m.om_start_code, m.om_desti_code);
        return m;
    }

    /** Lowest, average and highest bid of the orders made on the same line; null before any. */
    static Store.ReferPrice referPrice(Store st, String start, String desti) {
        double min = Double.MAX_VALUE, max = 0, sum = 0;
        int n = 0;
        for (Store.Order o : st.orders.values()) {
            if (!o.status.equals("EE") && String.valueOf(o.startCode).equals(start) && String.valueOf(o.destiCode).equals(desti)) {
                double b = bid(o);
                min = Math.min(min, b);
                max = Math.max(max, b);
                sum += b;
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        Store.ReferPrice p = new Store.ReferPrice();
        p.rp_min_price = money(min);
        p.rp_max_price = money(max);
        p.rp_avg_price = money(sum / n);
        p.rp_main_line = st.areaName(num(start)) + "-" + st.areaName(num(desti));
        return p;
    }

    private static Store.Truck usableTruck(Store st, Store.User d, String tSid) {
        Store.Truck t = Trucks.truck(st, tSid);
        if (!t.drivers.contains(d.u_sid)) {
            throw refuse("请选择车辆");
        }
        if (t.t_isaudit != 1) {
            throw refuse("车辆" + t.t_front_plate + "未审核");
        }
        if (Trucks.locked(st, t)) {
            throw refuse("车辆" + t.t_front_plate + "在线承运中");
        }
        return t;
    }

    private static Store.Order newOrder(Store st, Store.Company co, Store.User d, Store.Truck t, Store.BankCard b) {
        Store.Order o = new Store.Order();
        o.sid = st.id();
        o.uuid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.sid;
        o.orderNo = "MN" + o.uuid;
        o.lcSid = co.lc_sid;
        o.driver = d.u_sid;
        o.truck = t.t_sid;
        o.plate = t.t_front_plate;
        o.bcSid = b == null ? null : b.bc_sid;
        o.dealTime = Store.now();
        // A contract driver's orders are contract orders; they have no second confirmation.
        o.type = d.u_type == 6 ? "3" : "1";
        o.status = d.u_type == 6 ? "20" : "10";
        return o;
    }

    private static void fromMarket(Store.Order o, Store.OrderMarket m) {
        o.omSid = m.om_sid;
        o.mainLine = m.om_commainline_id;
        o.startCode = num(m.om_start_code);
        o.destiCode = num(m.om_desti_code);
        o.startId = m.startId;
        o.destiId = m.destiId;
        o.shipper = m.shipper;
        o.consignee = m.consignee;
        o.finalBid = String.valueOf(m.om_bid);
        o.loadingTime = m.om_start_time;
        o.timeLimit = m.om_time_limit;
        o.needReceipt = m.om_need_receipt == 1 ? "1" : "0";
        o.memo = m.om_memo;
        o.departureNo = m.om_departure_no;
        o.gasRate = m.om_gas_card_share_rate;
        m.state = "taken";
    }

    /** Stores the order and tells the driver (bizType 15 opens it; its pushID goes to Order2). */
    private static void publish(Store st, Store.Order o) {
        double[] f = fees(st, bid(o), o.gasRate);
        o.counterFee = f[0];
        o.gasFee = f[1];
        st.orders.put(o.sid, o);
        Store.Company co = st.companies.get(o.lcSid);
        Store.Raw raw = new Store.Raw();
        raw.bizType = 15;
        raw.content.o_sid = o.sid;
        raw.content.lc_name = co.lc_name;
        raw.content.truck_plate = o.plate;
        raw.content.finalBid = o.finalBid;
        st.message(st.users.get(o.driver), "新订单", co.lc_name + "的订单" + o.uuid + "（"
                + st.areaName(o.startCode) + "-->" + st.areaName(o.destiCode) + "，运费" + o.finalBid + "元）"
                + (o.status.equals("10") ? "待您确认。" : "已生成。"), raw);
    }

    private static void notifyCompany(Store st, Store.Order o, String what) {
        for (Store.User u : st.users.values()) {
            if (o.lcSid.equals(u.lcSid)) {
                st.message(u, what, "订单" + o.uuid + "（" + o.plate + "）" + what + "。", null);
            }
        }
    }

    static boolean sees(Store st, Store.User u, Store.Order o) {
        return o.driver.equals(u.u_sid) || o.lcSid.equals(u.lcSid);
    }

    private static Store.Order order(Store st, StubServer.Call c) {
        Store.Order o = st.orders.get(c.s("o_sid"));
        if (o == null || !sees(st, c.user, o)) {
            throw refuse("订单不存在");
        }
        return o;
    }

    private static Store.Order companyOrder(Store st, StubServer.Call c) {
        Store.Order o = order(st, c);
        if (!o.lcSid.equals(c.company().lc_sid)) {
            throw refuse("订单不存在");
        }
        return o;
    }

    private static Store.Order driverOrder(Store st, StubServer.Call c, String status, String msg) {
        Store.Order o = order(st, c);
        if (!o.driver.equals(c.user.u_sid)) {
            throw refuse("订单不存在");
        }
        if (!o.status.equals(status)) {
            throw refuse(msg);
        }
        return o;
    }

    private static Store.Order byUuid(Store st, StubServer.Call c) {
        Store.Company co = c.company();
        for (Store.Order o : st.orders.values()) {
            if (o.uuid.equals(c.s("o_uuid")) && o.lcSid.equals(co.lc_sid)) {
                return o;
            }
        }
        throw refuse("订单不存在");
    }

    private static Store.Order byIoc(Store st, StubServer.Call c, char kind) {
        String ioc = c.s("ioc_uuid");
        Store.Order o = ioc == null || ioc.length() < 2 || ioc.charAt(0) != kind ? null : st.orders.get(ioc.substring(1));
        if (o == null || !o.lcSid.equals(c.company().lc_sid)) {
            throw refuse("支付信息不存在");
        }
        if (kind == 'F' ? o.firstPaid == 1 || !active(o) || o.status.equals("10") : o.firstPaid != 1 || o.finalPaid == 1) {
            throw refuse("当前订单状态不能支付");
        }
        return o;
    }

    private static Map<String, Object> payInfo(Store.Order o, String ioc, String amount, int lock) {
        return map("ioc_uuid", ioc, "o_final_bid", o.finalBid, "o_actual_bid", o.finalBid,
                "o_counter_fee", money(o.counterFee), "amount", amount, "amount_lock", lock);
    }

    private static Map<String, Object> payBill(Store st, Store.Order o, boolean first, double amount, String name) {
        Store.PayBill pb = new Store.PayBill();
        pb.mnbp_uuid = st.id();
        pb.mnbp_amount = money(amount);
        pb.mnbp_name = name;
        pb.order = o.sid;
        pb.first = first;
        pb.amount = amount;
        st.payBills.put(pb.mnbp_uuid, pb);
        return map("mnbp_uuid", pb.mnbp_uuid, "mnbp_amount", pb.mnbp_amount, "mnbp_name", pb.mnbp_name);
    }

    private static String appStatus(Store.Order o, boolean driver) {
        switch (o.status) {
            case "10":
                return driver ? "待确认" : "待司机确认";
            case "20":
                return driver ? "待付首款" : "待支付首款";
            case "30":
                return driver ? "待发车" : "待司机发车";
            case "40":
                return "运输中";
            case "50":
                if (o.needReceipt.equals("1") && o.receiptImg == null) {
                    return driver ? "待上传回单" : "待司机回单";
                }
                return driver ? "待付尾款" : "待支付尾款";
            case "FF":
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static String statusName(Store st, String code) {
        for (JsonElement e : st.ref("order_status")) {
            if (e.getAsJsonObject().get("os_code").getAsString().equals(code)) {
                return e.getAsJsonObject().get("os_name").getAsString();
            }
        }
        return code;
    }

    /** The order as OrderInfo, for the viewer's side. */
    static Map<String, Object> info(Store st, Store.Order o, Store.User viewer) {
        Store.Company co = st.companies.get(o.lcSid);
        boolean driver = o.driver.equals(viewer.u_sid);
        int rate = num(o.gasRate);
        Map<String, Object> m = map("o_sid", o.sid, "o_com_id", o.lcSid, "o_com_name", co.lc_name, "u_sid", o.driver,
                "o_uuid", o.uuid, "o_departure_no", o.departureNo,
                "o_departure_time", o.sentTime == 0 ? null : Store.time(o.sentTime),
                "o_status_code", o.status, "o_status_name", statusName(st, o.status), "app_status_name", appStatus(o, driver),
                "o_front_plate", o.plate, "o_back_plate", o.backPlate, "o_arrive_time", o.arriveTime,
                "o_loading_time", o.loadingTime, "o_deal_time", o.dealTime, "o_time_limit", o.timeLimit,
                "o_order_no", o.orderNo, "o_ml_start_name", st.areaName(o.startCode), "o_ml_start_code", String.valueOf(o.startCode),
                "o_ml_desti_name", st.areaName(o.destiCode), "o_ml_desti_code", String.valueOf(o.destiCode),
                "o_main_line_id", o.mainLine, "o_isfinish", o.status.equals("FF") ? "1" : "0",
                "oc_need_receipt", o.needReceipt, "o_receipt_img", o.receiptImg,
                "o_d_final_payed", String.valueOf(o.finalPaid), "o_d_gascard_payed", "0",
                "o_lc_first_payed", o.firstPaid, "o_lc_final_payed", o.finalPaid, "o_goods_gross_weight", 0,
                "o_gas_card_share_fee", o.gasFee, "o_gas_card_share_rate", rate, "o_final_bid", o.finalBid,
                "o_type", o.type, "o_original_document_no", o.departureNo, "contract_etc_card_fee", 0.0,
                "o_real_departure_time", o.sentTime == 0 ? "" : Store.seconds(o.sentTime),
                "show_goods_send", driver && o.status.equals("30") ? 1 : 0,
                "show_goods_arrive", driver && o.status.equals("40") ? 1 : 0,
                "show_gas_card_fee", rate > 0 ? 1 : 0, "show_contract_etc_card_fee", 0,
                "o_counter_fee", o.counterFee, "contract_gas_card_fee", 0.0, "show_contract_gas_card_fee", 0,
                "show_counter_fee", !driver && o.counterFee > 0 ? 1 : 0, "o_bank_card_fee", 0.0, "show_bank_card_fee", 0);
        return m;
    }

    /** The order as OrderDetailInfo. */
    static Map<String, Object> detail(Store st, Store.Order o, Store.User viewer) {
        Store.User d = st.users.get(o.driver);
        Store.BankCard b = o.bcSid == null ? null : st.bankCards.get(o.bcSid);
        List<Object> carriers = new ArrayList<Object>();
        carriers.add(map("oc_id", d.u_sid, "oc_name", d.u_name == null ? d.u_account : d.u_name, "oc_phone", d.u_account,
                "oc_bank_card_no", b == null ? "" : b.bc_card_code, "oc_is_dealmaker", 1));
        for (String[] x : o.carriers) {
            carriers.add(map("oc_id", "", "oc_name", x[0], "oc_phone", x[1], "oc_bank_card_no", "", "oc_is_dealmaker", 0));
        }
        List<Object> oil = new ArrayList<Object>();
        for (String g : o.gasCards) {
            Store.GasCard gc = st.gasCards.get(g);
            if (gc != null) {
                oil.add(map("ooc_oil_card_no", gc.gc_card_no));
            }
        }
        return map("order", info(st, o, viewer), "order_carrier", carriers,
                "order_sendor_receivor", sendorReceivor(st, o.shipper, o.consignee),
                "address_gps", gps(st, o.startId, o.destiId, o.startCode, o.destiCode), "order_oil_card_all", oil,
                "lc_info", lcInfo(st.companies.get(o.lcSid)),
                "order_start_address_list", sites(st, o.shipper, o.startId),
                "order_desti_address_list", sites(st, o.consignee, o.destiId));
    }

    private static Map<String, Object> lcInfo(Store.Company co) {
        return map("lc_sid", co.lc_sid, "lc_name", co.lc_name,
                "lc_fixed_phone", co.lc_fixed_phone == null ? co.lc_contact_phone : co.lc_fixed_phone);
    }

    private static List<Object> sendorReceivor(Store st, int shipper, int consignee) {
        List<Object> list = new ArrayList<Object>();
        int[][] who = {{1, shipper}, {0, consignee}};
        for (int[] w : who) {
            Store.User u = st.users.get(String.valueOf(w[1]));
            if (u != null) {
                list.add(map("osr_is_sendor", w[0], "osr_name", u.u_name == null ? u.u_account : u.u_name,
                        "osr_phone", u.u_account, "osr_usid", w[1]));
            }
        }
        return list;
    }

    private static List<Object> sites(Store st, int uid, String addressSid) {
        Store.User u = st.users.get(String.valueOf(uid));
        List<Object> list = new ArrayList<Object>();
        list.add(map("contact_name", u == null ? "" : u.u_name == null ? u.u_account : u.u_name,
                "contact_phone", u == null ? "" : u.u_account, "contact_address", addressText(st, addressSid)));
        return list;
    }

    private static Map<String, Object> gps(Store st, String startId, String destiId, int startCode, int destiCode) {
        return map("ag_sid", startId + "-" + destiId, "ag_start_id", startId, "ag_desti_id", destiId,
                "ag_start_name", addressText(st, startId), "ag_desti_name", addressText(st, destiId),
                "ag_start_city_code", String.valueOf(startCode), "ag_desti_city_code", String.valueOf(destiCode),
                "ag_start_city_name", st.areaName(startCode), "ag_desti_city_name", st.areaName(destiCode));
    }

    /** Finished orders, a page of them grouped by year and month (RecordInfo). */
    private static Map<String, Object> records(Store st, StubServer.Call c, boolean driver) {
        String lc = driver ? null : c.company().lc_sid;
        List<Store.Order> done = new ArrayList<Store.Order>();
        for (Store.Order o : st.orders.values()) {
            if (o.status.equals("FF") && (driver ? o.driver.equals(c.user.u_sid) : o.lcSid.equals(lc))) {
                done.add(o);
            }
        }
        Collections.sort(done, new Comparator<Store.Order>() {
            @Override
            public int compare(Store.Order a, Store.Order b) {
                return b.finishTime - a.finishTime;
            }
        });
        Map<String, Object> page = Store.page(done, c.i("page", 1), c.i("limit", 10));
        Map<String, Map<String, Object>> months = new LinkedHashMap<String, Map<String, Object>>();
        for (Object x : (List<?>) page.get("list")) {
            Store.Order o = (Store.Order) x;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(o.finishTime * 1000L);
            String key = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
            Map<String, Object> month = months.get(key);
            if (month == null) {
                month = map("total", "0", "year", cal.get(Calendar.YEAR), "month", cal.get(Calendar.MONTH) + 1,
                        "list", new ArrayList<Object>());
                months.put(key, month);
            }
            month.put("total", money(Double.parseDouble((String) month.get("total")) + bid(o)));
            Store.Company co = st.companies.get(o.lcSid);
            Store.User d = st.users.get(o.driver);
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) month.get("list");
            list.add(map("o_sid", o.sid, "o_front_plate", o.plate, "o_ml_start_name", st.areaName(o.startCode),
                    "o_com_id", o.lcSid, "o_uuid", o.uuid, "o_final_bid", o.finalBid, "u_sid", o.driver,
                    "o_com_name", co.lc_name, "o_status_name", statusName(st, o.status),
                    "com_contact_phone", co.lc_fixed_phone == null ? co.lc_contact_phone : co.lc_fixed_phone,
                    "o_ml_desti_name", st.areaName(o.destiCode), "o_deal_time", (long) o.finishTime,
                    "o_type", num(o.type), "contract_gas_card_fee", 0.0, "contract_etc_card_fee", 0.0,
                    "o_driver_name", d.u_name == null ? d.u_account : d.u_name, "o_driver_phone", d.u_account,
                    "t_sid", String.valueOf(o.truck)));
        }
        page.put("list", new ArrayList<Object>(months.values()));
        return page;
    }

    private static List<Store.Record> records(Store st, Store.Order o, String code) {
        List<Store.Record> list = new ArrayList<Store.Record>();
        for (Store.Record r : st.records) {
            if (String.valueOf(r.o_sid).equals(o.sid) && (r.cont_code.equals(code) || r.row.equals(code))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Store.Record record(Store st, Store.Order o, String batch) {
        for (Store.Record r : st.records) {
            if (String.valueOf(r.o_sid).equals(o.sid) && r.con_batch_no.equals(batch)) {
                return r;
            }
        }
        throw refuse("上报记录不存在");
    }

    private static void addImages(Store st, Store.Record r, JsonElement images) {
        if (images == null || !images.isJsonArray()) {
            return;
        }
        for (JsonElement e : images.getAsJsonArray()) {
            String md5 = Trucks.str(e.getAsJsonObject(), "con_value");
            if (!st.hasPicture(md5)) {
                throw refuse("图片不存在，请重新上传");
            }
            boolean known = false;
            for (Store.Img i : r.images) {
                known |= i.con_value.equals(md5);
            }
            if (!known) {
                Store.Img i = new Store.Img();
                i.con_value = md5;
                r.images.add(i);
            }
        }
    }
}
