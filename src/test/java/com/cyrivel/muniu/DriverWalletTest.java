/*
 * Wallet tests reached from the Me tab at index 2 through lytMyWallet: balance and bills,
 * activation with a six-digit password, and withdrawal with an amount, a code and a bank card.
 * Money comes from server.deposit and cards from confirmedCard, both before login. The wallet's
 * main button reads 激活钱包 before activation and 提现 after. resume(wallet) brings the wallet back
 * after a child screen finishes, and polling waits for the refreshed text. The last test checks
 * that the city wheel in MyIncomeInfoActivity follows the province wheel.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.driver.MyIncomeActiveActivity;
import com.cyrivel.muniu.activity.driver.MyIncomeActivity;
import com.cyrivel.muniu.activity.driver.MyIncomeGetActivity;

import android.app.Dialog;

import com.cyrivel.muniu.activity.driver.MyIncomeInfoActivity;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.util.AddressUtil;

import org.junit.Test;

/** The driver's wallet (job 10): balance and bills, activation, withdrawal; and their checks. */
public class DriverWalletTest extends DriverAccountTestBase {

    /**
     * Amounts show with one decimal: a deposit of 100 shows "100.0元" and a bill of "+100.0".
     * Withdrawing 30 leaves "70.0元", with the newer "-30.0" bill on the top row.
     */
    @Test
    public void activatesTheWalletAndWithdrawsToABankCard() {
        String phone = newPhone();
        String s = registerDriver(phone, PWD, 2);
        confirmedCard(phone, s, "6222020000000000301", "张三");
        server.deposit(phone, 100);
        CarTabActivity tabs = login(phone, PWD);
        CarMeActivity me = tab(tabs, 2);
        final MyIncomeActivity wallet = open(me, R.id.lytMyWallet);
        final ListView bills = wallet.findViewById(R.id.income_listview);
        // Button text and the bill list both come from the server, so the wait covers both before
        // anything is read.
        waitFor(() -> "激活钱包".equals(text(wallet, R.id.income_sub)) && rows(bills) == 1);
        assertEquals("100.0元", text(wallet, R.id.income_money_get));
        assertEquals("+100.0", text(row(bills, 0), R.id.income_money));

        final MyIncomeActiveActivity active = open(wallet, R.id.income_sub);
        type(active, R.id.income_pwd_new, "135790");
        type(active, R.id.income_pwd_new_again, "135790");
        click(active, R.id.income_pwd_sub);
        waitFor(active::isFinishing);
        assertEquals("激活成功", toast());

        resume(wallet);
        waitFor(() -> "提现".equals(text(wallet, R.id.income_sub)));
        final MyIncomeGetActivity get = open(wallet, R.id.income_sub);
        type(get, R.id.income_get_money, "30");
        click(get, R.id.income_get_req);
        // The request button turns disabled once a code has been asked for; polling on that makes
        // sure the server holds a code for lastCode to return.
        waitFor(() -> !get.findViewById(R.id.income_get_req).isEnabled());
        type(get, R.id.income_get_code, server.lastCode(phone));
        settle(); // the screen's bank-card list comes with it
        click(get, R.id.income_get_bank);
        tapInDialog("6222020000000000301");
        click(get, R.id.income_get_next);
        waitFor(get::isFinishing);
        assertEquals("提现成功", toast());

        resume(wallet);
        waitFor(() -> "70.0元".equals(text(wallet, R.id.income_money_get)) && rows(bills) == 2);
        assertEquals("-30.0", text(row(bills, 0), R.id.income_money));
    }

    /**
     * An empty password is refused with 请输入密码. A mismatched pair and a five-digit pair both get
     * the same combined message, so the toast alone does not tell which rule failed.
     */
    @Test
    public void activationNeedsTwoEqualSixDigitPasswords() {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        CarTabActivity tabs = login(phone, PWD);
        final MyIncomeActivity wallet = open(tab(tabs, 2), R.id.lytMyWallet);
        waitFor(() -> "激活钱包".equals(text(wallet, R.id.income_sub)));
        MyIncomeActiveActivity active = open(wallet, R.id.income_sub);
        click(active, R.id.income_pwd_sub);
        assertEquals("请输入密码", toast());
        type(active, R.id.income_pwd_new, "135790");
        type(active, R.id.income_pwd_new_again, "135791");
        click(active, R.id.income_pwd_sub);
        assertEquals("两次输入的密码不一致或者密码不为六位数", toast());
        type(active, R.id.income_pwd_new, "13579");
        type(active, R.id.income_pwd_new_again, "13579");
        click(active, R.id.income_pwd_sub);
        assertEquals("两次输入的密码不一致或者密码不为六位数", toast());
    }

    /**
     * Activation is done by a direct server call, so the wallet opens on 提现. With no balance, the
     * wallet itself refuses before opening the withdrawal screen. The amount must be present, have
     * at most two decimals and no trailing dot, and not exceed the balance: 50.01 is refused
     * against 50. With no confirmed card the bank picker only toasts. A five-digit code is
     * refused, while a six-digit one passes on to the card check.
     */
    @Test
    public void withdrawalChecksBalanceAmountCodeAndCard() {
        String phone = newPhone();
        String s = registerDriver(phone, PWD, 2);
        call("/Muniubao/MuniubaoForDriver/activeandsetpassword", s, "{\"password\":\"135790\"}");
        CarTabActivity tabs = login(phone, PWD);
        CarMeActivity me = tab(tabs, 2);
        final MyIncomeActivity empty = open(me, R.id.lytMyWallet);
        waitFor(() -> "提现".equals(text(empty, R.id.income_sub)));
        click(empty, R.id.income_sub);
        assertEquals("可提现余额不足", toast());

        server.deposit(phone, 50);
        // A new wallet screen is opened after the deposit so its balance is fetched again, and it
        // is polled until it shows "50.0元".
        final MyIncomeActivity wallet = open(me, R.id.lytMyWallet);
        waitFor(() -> "50.0元".equals(text(wallet, R.id.income_money_get)));
        MyIncomeGetActivity get = open(wallet, R.id.income_sub);
        click(get, R.id.income_get_req);
        assertEquals("请输入提现金额", toast());
        for (String bad : new String[]{"12.", "1.234"}) {
            type(get, R.id.income_get_money, bad);
            click(get, R.id.income_get_req);
            assertEquals(bad, "金额格式不正确", toast());
        }
        type(get, R.id.income_get_money, "50.01");
        click(get, R.id.income_get_req);
        assertEquals("余额不足", toast());
        click(get, R.id.income_get_bank);
        assertEquals("暂无可选择的银行卡", toast());

        type(get, R.id.income_get_money, "50");
        type(get, R.id.income_get_code, "12345");
        click(get, R.id.income_get_next);
        assertEquals("请输入提现验证码", toast());
        type(get, R.id.income_get_code, "123456");
        click(get, R.id.income_get_next);
        assertEquals("请选择银行卡号", toast());
    }

    @Test
    public void withdrawalCityFollowsTheProvinceWheel() {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        login(phone, PWD);
        MyIncomeInfoActivity form = start(MyIncomeInfoActivity.class);
        java.util.List<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();
        pickCity(form, 2, 10);
        // Expected names come from the same AddressUtil data the form uses, so the test does not
        // depend on particular place names.
        assertEquals(provinces.get(2).cities.get(10).cname, text(form, R.id.income_info_city));
        // Another time, only the province is turned, to one with fewer cities.
        pickCity(form, 6, 0);
        assertEquals(provinces.get(6).cities.get(0).cname, text(form, R.id.income_info_city));
    }

    /**
     * Sets both wheels directly with setCurrentItem instead of turnWheel, confirms, then idles so
     * the chosen city is on the form before it is read.
     */
    private static void pickCity(MyIncomeInfoActivity form, int province, int city) {
        click(form, R.id.income_info_city);
        Dialog wheels = dialogWith(R.id.wheelcity_city);
        ((WheelView) wheels.findViewById(R.id.wheelcity_country)).setCurrentItem(province);
        ((WheelView) wheels.findViewById(R.id.wheelcity_city)).setCurrentItem(city);
        wheels.findViewById(R.id.my_alert_positive).performClick();
        idle();
    }
}
