/*
 * Stand-in for the app's server, its bank and gas cards (issued from the console, confirmed by the
 * driver), the driver's wallet (activation, bills, withdrawal with its code) and a company's
 * account with its child companies and transfers.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.refuse;
import static stubserver.Store.map;

final class Money {

    private Money() {
    }

    static void register(StubServer s, final Store st) {
        // ---- bank cards
        s.on("/User/BankCard/getall", c -> map("bank_cards", cards(st, c.user)));
        s.on("/User/BankCard/setdefault", c -> {
            Store.BankCard b = card(st, c);
            for (Store.BankCard x : cards(st, c.user)) {
                x.bc_is_default = x == b ? 1 : 0;
            }
            return map("count", 1);
        });
        s.on("/User/BankCard/removebysid", c -> {
            Store.BankCard b = card(st, c);
            st.bankCards.remove(b.bc_sid);
            List<Store.BankCard> rest = cards(st, c.user);
            if (b.bc_is_default == 1 && !rest.isEmpty()) {
                rest.get(0).bc_is_default = 1;
            }
            return map("count", 1);
        });
        s.on("/User/BankCard/auditbysid", c -> {
            Store.BankCard b = card(st, c);
            if (!b.bc_card_code.equals(c.s("bc_card_code"))) {
                throw refuse("卡号不匹配，请重新输入");
            }
            b.bc_isaudit = 1;
            boolean hasDefault = false;
            for (Store.BankCard x : cards(st, c.user)) {
                hasDefault |= x.bc_is_default == 1;
            }
            if (!hasDefault) {
                b.bc_is_default = 1;
            }
            return map("status", 1);
        });
        s.on("/Truck/GasCard/auditbysid", c -> {
            Store.GasCard g = st.gasCards.get(c.s("gc_sid"));
            if (g == null || !g.driver.equals(c.user.u_sid)) {
                throw refuse("油卡不存在");
            }
            if (!g.gc_card_no.equals(c.s("gc_card_no"))) {
                throw refuse("卡号不匹配，请重新输入");
            }
            g.gc_isaudit = 1;
            return map("status", 1);
        });

        // ---- driver's wallet
        s.on("/Muniubao/MuniubaoForDriver/getinfo", c -> {
            Store.User u = c.driver();
            double frozen = frozen(st, u);
            return map("account_info", map("mnb_status", u.walletStatus, "mnbb_amount", (float) (u.available + frozen),
                    "mnbb_available_amount", (float) u.available, "mnbb_frozen_amount", (float) frozen));
        });
        s.on("/Muniubao/MuniubaoForDriver/activeandsetpassword", c -> {
            Store.User u = c.driver();
            if (u.walletStatus == 1) {
                throw refuse("钱包已激活");
            }
            String pwd = c.need("password", "请输入密码");
            if (!pwd.matches("\\d{6}")) {
                throw refuse("密码必须为六位数字");
            }
            u.walletPassword = pwd;
            u.walletStatus = 1;
            return map("status", 1);
        });
        s.on("/Muniubao/MuniubaoForDriver/getbilllist", c -> {
            List<Store.Bill> list = new ArrayList<Store.Bill>();
            for (Store.Bill b : st.bills) {
                if (b.owner.equals(c.user.u_sid)) {
                    list.add(b);
                }
            }
            return Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
        });
        s.on("/Muniubao/MuniubaoForDriver/getwithdrawcode", c -> {
            Store.User u = c.driver();
            withdrawable(u, c.d("amount", 0));
            st.sendCode(u.u_account, "withdraw");
            return map("status", 1);
        });
        s.on("/Muniubao/MuniubaoForDriver/withdraw", c -> {
            Store.User u = c.driver();
            double amount = c.d("amount", 0);
            withdrawable(u, amount);
            Store.BankCard b = card(st, c);
            if (b.bc_isaudit != 1) {
                throw refuse("银行卡未确认");
            }
            if (!st.useCode(u.u_account, "withdraw", c.s("code"))) {
                throw refuse("验证码错误");
            }
            u.available -= amount;
            Store.Bill bill = new Store.Bill();
            bill.owner = u.u_sid;
            bill.mnbh_typel = "2";
            bill.mnbp_uuid = st.id();
            bill.mnbh_status = "1";
            bill.mnbp_name = "提现到" + b.bc_name + "(" + tail(b.bc_card_code) + ")";
            bill.mnbh_status_name = "提现成功";
            bill.mnbh_time = String.valueOf(Store.now());
            bill.mnbh_amount = (int) Math.round(amount * 100);
            bill.is_income = false;
            st.bills.add(bill);
            return map("status", 1);
        });
        s.on("/Muniubao/MuniubaoForDriver/getbankbycardno", c -> {
            String no = c.need("card_no", "请输入卡号");
            for (JsonElement e : st.ref("banks")) {
                if (no.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                    return map("bank_info", map("bb_bank_name", e.getAsJsonObject().get("name").getAsString(),
                            "bt_identity", e.getAsJsonObject().get("identity").getAsString(),
                            "bb_card_bin", e.getAsJsonObject().get("bin").getAsString(),
                            "bb_card_length", e.getAsJsonObject().get("length").getAsInt()));
                }
            }
            throw refuse("无法识别的银行卡号");
        });

        // ---- company account
        s.on("/Muniubao/Muniubao/getlcaccount", c -> {
            Store.Company co = c.company();
            return map("mnb_sid", co.lc_sid, "mnbb_available_amount", Store.money(co.balance), "mnb_lc_name", co.lc_name);
        });
        s.on("/Muniubao/Muniubao/getchildrenlist", c -> {
            Store.Company co = c.company();
            List<Object> list = new ArrayList<Object>();
            for (Store.Company ch : st.companies.values()) {
                if (co.lc_sid.equals(ch.lc_pid)) {
                    list.add(map("amount", amounts(ch), "info", childInfo(ch)));
                }
            }
            return map("list", list);
        });
        s.on("/Muniubao/MuniubaoOrder/gettransferlistbylcSid", c -> {
            Store.Company co = c.company();
            JsonElement where = c.e("where");
            String lc = where != null && where.isJsonObject() && where.getAsJsonObject().has("lc_sid")
                    ? where.getAsJsonObject().get("lc_sid").getAsString() : null;
            Store.Company ch = child(st, co, lc);
            List<Store.Transfer> list = new ArrayList<Store.Transfer>();
            for (Store.Transfer t : st.transfers) {
                if (t.parent.equals(co.lc_sid) && t.child.equals(ch.lc_sid)) {
                    list.add(t);
                }
            }
            java.util.Map<String, Object> m = Store.page(Store.newestFirst(list), c.i("page", 1), c.i("limit", 10));
            java.util.Map<String, Object> info = childInfo(ch);
            info.putAll(amounts(ch));
            info.put("mnb_lc_name", ch.lc_name);
            m.put("muniubao_info", info);
            return m;
        });
        s.on("/Muniubao/MuniubaoOrder/transferToLcSid", c -> {
            Store.Company co = c.company();
            Store.Company ch = child(st, co, c.s("lc_sid"));
            double amount = amount(c);
            payPassword(c);
            if (amount > co.balance) {
                throw refuse("划拨金额不能大于可用余额");
            }
            co.balance -= amount;
            ch.balance += amount;
            ch.transferred += amount;
            transfer(st, c, co, ch, 1, amount);
            return map("status", 1);
        });
        s.on("/Muniubao/MuniubaoOrder/recycletransfertolcsid", c -> {
            Store.Company co = c.company();
            Store.Company ch = child(st, co, c.s("lc_sid"));
            double amount = amount(c);
            payPassword(c);
            if (amount > ch.balance) {
                throw refuse("取回金额不能大于可用余额");
            }
            ch.balance -= amount;
            co.balance += amount;
            transfer(st, c, co, ch, 2, amount);
            return map("status", 1);
        });
        s.on("/Muniubao/MuniubaoOrder/modifymemobyuuid", c -> {
            Store.Company co = c.company();
            for (Store.Transfer t : st.transfers) {
                if (String.valueOf(t.mnbo_uuid).equals(c.s("mnbo_uuid")) && t.parent.equals(co.lc_sid)) {
                    t.memo = c.s("memo");
                    t.mnbo_is_debt = c.i("mnbo_is_debt", t.mnbo_is_debt);
                    return map("status", 1);
                }
            }
            throw refuse("划拨记录不存在");
        });
    }

    static List<Store.BankCard> cards(Store st, Store.User u) {
        List<Store.BankCard> list = new ArrayList<Store.BankCard>();
        for (Store.BankCard b : st.bankCards.values()) {
            if (b.owner.equals(u.u_sid)) {
                list.add(b);
            }
        }
        return list;
    }

    private static Store.BankCard card(Store st, StubServer.Call c) {
        Store.BankCard b = st.bankCards.get(c.s("bc_sid"));
        if (b == null || !b.owner.equals(c.user.u_sid)) {
            throw refuse("银行卡不存在");
        }
        return b;
    }

    /** What the driver's orders still owe him: bids of orders in progress less what was paid. */
    private static double frozen(Store st, Store.User u) {
        double sum = 0;
        for (Store.Order o : st.orders.values()) {
            if (o.driver.equals(u.u_sid) && !o.status.equals("EE") && !o.status.equals("FF")
                    && !o.status.equals("10")) {
                sum += Orders.bid(o) - o.firstAmount;
            }
        }
        return Math.max(0, sum);
    }

    private static void withdrawable(Store.User u, double amount) {
        if (u.walletStatus != 1) {
            throw refuse("请先激活钱包");
        }
        if (amount <= 0) {
            throw refuse("请输入提现金额");
        }
        if (amount > u.available + 1e-9) {
            throw refuse("余额不足");
        }
    }

    private static String tail(String no) {
        return no.length() > 4 ? no.substring(no.length() - 4) : no;
    }

    private static Store.Company child(Store st, Store.Company co, String lc) {
        Store.Company ch = lc == null ? null : st.companies.get(lc);
        if (ch == null || !co.lc_sid.equals(ch.lc_pid)) {
            throw refuse("子公司不存在");
        }
        return ch;
    }

    private static java.util.Map<String, Object> amounts(Store.Company ch) {
        return map("mnbb_available_amount", Store.money(ch.balance), "mnbb_transfer_amount", Store.money(ch.transferred));
    }

    private static java.util.Map<String, Object> childInfo(Store.Company ch) {
        // mnb_islimit 2: not limited, so the parent may transfer (CompanyAccountActivity).
        return map("lc_sid", Integer.parseInt(ch.lc_sid), "mnb_islimit", 2, "mnb_max_amount", 0, "lc_name", ch.lc_name);
    }

    private static double amount(StubServer.Call c) {
        double amount = c.d("mnbo_amount", 0);
        if (amount <= 0) {
            throw refuse("划拨的金额不能为0");
        }
        return amount;
    }

    static void payPassword(StubServer.Call c) {
        if (c.user.payPassword == null || !c.user.payPassword.equals(c.s("pay_password"))) {
            throw refuse("支付密码错误");
        }
    }

    private static void transfer(Store st, StubServer.Call c, Store.Company co, Store.Company ch, int type, double amount) {
        Store.Transfer t = new Store.Transfer();
        t.parent = co.lc_sid;
        t.child = ch.lc_sid;
        t.mnbo_type = type;
        t.mnbo_is_debt = c.i("mnbo_is_debt", 0);
        t.mnbo_pay_name = type == 1 ? co.lc_name : ch.lc_name;
        t.mnbo_pay_time = Store.now();
        t.memo = c.s("memo");
        t.mnbo_uuid = st.nextInt();
        t.mnbo_status = 1;
        t.mnbo_amount = Store.money(amount);
        st.transfers.add(t);
    }

    /** Console: a bank card for the driver, waiting for his confirmation (bizType 14). */
    static String issueBankCard(Store st, String phone, String cardNo, String holder, String bank, String branch) {
        Store.User u = Users.byPhone(st, phone);
        if (!u.isDriver()) {
            throw new IllegalArgumentException(phone + " is not a driver");
        }
        Store.BankCard b = new Store.BankCard();
        b.bc_sid = st.id();
        b.owner = u.u_sid;
        b.bc_card_code = cardNo;
        b.bc_credit_name = holder;
        b.bc_name = bank;
        b.bc_kaihuhang = branch == null ? "" : branch;
        b.bc_province_city = "";
        b.bc_identity = "";
        for (JsonElement e : st.ref("banks")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(bank)
                    || cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                b.bc_identity = e.getAsJsonObject().get("identity").getAsString();
            }
        }
        st.bankCards.put(b.bc_sid, b);
        Store.Raw raw = new Store.Raw();
        raw.bizType = 14;
        raw.content.card_no = cardNo;
        raw.content.bc_sid = b.bc_sid;
        raw.content.bc_name = bank;
        raw.content.bc_kaihuhang = b.bc_kaihuhang;
        raw.content.credit_name = holder;
        raw.content.bankcard = cardNo;
        st.message(u, "银行卡二次确认", "物流公司给您绑定了【" + cardNo + "】银行卡，为了不影响您接收物流公司的尾款，请输入【"
                + holder + "】绑定的银行卡号码以便确认无误。", raw);
        return b.bc_sid;
    }

    /** Console: a gas card for the driver's truck, waiting for his confirmation (bizType 13). */
    static String issueGasCard(Store st, String phone, String cardNo, String plate) {
        Store.User u = Users.byPhone(st, phone);
        Store.Truck truck = null;
        for (Store.Truck t : Trucks.of(st, u)) {
            if (truck == null && (plate == null || t.t_front_plate.equals(plate))) {
                truck = t;
            }
        }
        if (truck == null) {
            throw new IllegalArgumentException(phone + " has no truck" + (plate == null ? "" : " " + plate));
        }
        Store.GasCard g = new Store.GasCard();
        g.gc_sid = st.id();
        g.gc_card_no = cardNo;
        g.gc_prov_name = "";
        g.gc_oil_com_name = cardNo.startsWith("9") ? "中国石油" : "中国石化";
        g.truck = String.valueOf(truck.t_sid);
        g.driver = u.u_sid;
        st.gasCards.put(g.gc_sid, g);
        Store.Raw raw = new Store.Raw();
        raw.bizType = 13;
        raw.content.card_no = cardNo;
        raw.content.gc_sid = g.gc_sid;
        raw.content.oilcard = cardNo;
        raw.content.truck_plate = truck.t_front_plate;
        st.message(u, "油卡二次确认", "物流公司给您的车辆【" + truck.t_front_plate + "】绑定了油卡【" + cardNo
                + "】，请输入油卡卡号以便确认无误。", raw);
        return g.gc_sid;
    }

    /** Console: money into a driver's wallet or a company's account. */
    static void deposit(Store st, String phone, double amount) {
        Store.User u = Users.byPhone(st, phone);
        Store.Company co = st.companyOf(u);
        if (co != null) {
            co.balance += amount;
        } else {
            st.credit(u, amount, "充值", st.id());
        }
    }
}
