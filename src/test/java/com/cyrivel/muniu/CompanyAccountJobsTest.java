/*
 * Drives a company's account screens through the app against the test server. A parent company
 * with a deposited balance and one sub-company is set up. The join helper walks from the "me" tab
 * to the account list and then into the sub-company's transfer screen, and it leaves the phones,
 * the password and the account screen in fields for each test to read. The tests cover sending and
 * taking back money, editing a transfer's memo, the form's checks, and opening a retrieval before
 * the transfer page has loaded.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyrivel.muniu.activity.company.CompanyAccountActivity;
import com.cyrivel.muniu.activity.company.CompanyJoinActivity;
import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.company.CompanyOperationActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The company's account: balance, sub-companies, transfers to them and back, memos. */
public class CompanyAccountJobsTest extends CompanyAccountJobsBase {

    /**
     * Set by join for each test. The password returned by newCompany serves both to log in and as
     * the pay password typed into the forms.
     */
    private String phone, pwd, child;
    /**
     * Tests read this screen again after a transfer, to see that its balance and list were
     * refreshed.
     */
    private CompanyAccountActivity account;

    /**
     * A company with balance and a sub-company, logged in: from the "me" tab to its account, then
     * to the sub-company's transfers once their first page is in.
     */
    private CompanyJoinActivity join(int balance, double childBalance) {
        phone = newPhone();
        pwd = newCompany(phone, null);
        child = newPhone();
        // Passing the parent's phone places this company under the parent, so the account list
        // later waits for exactly one row.
        newCompany(child, phone);
        server.deposit(phone, balance);
        server.deposit(child, childBalance);
        final CompanyMeActivity me = openTab(companyTabs(phone, pwd), "company_tab_me");
        // Waiting for both the balance and the name ensures the tab's data is in before the
        // account button is tapped. Balance is an int here, so join(1000, …) waits for "1000",
        // with no decimal.
        waitFor(() -> String.valueOf(balance).equals(text(me, R.id.company_me_phone))
                && "王建国".equals(text(me, R.id.company_me_name)));
        click(me, R.id.company_me_account);
        account = follow(me);
        final ListView children = (ListView) account.findViewById(R.id.company_account_listview);
        waitFor(() -> rows(children) == 1);
        tapRow(children, 0);
        final CompanyJoinActivity join = follow(account);
        // The field is read by reflection; once it is non-null, the first page of transfers has
        // arrived and the send and get buttons act on loaded data.
        waitFor(() -> ReflectionHelpers.getField(join, "muniubaoInfo") != null);
        return join;
    }

    /**
     * Full round trip on the parent's balance: 1000, then 700.0 after sending 300, then 800.0
     * after taking back 100, and finally the server reports 800.
     */
    @Test
    public void transfersToASubCompanyRetrievesAndChangesTheMemo() {
        final CompanyJoinActivity join = join(1000, 0);
        assertEquals("1000", text(account, R.id.company_account_phone));
        final ListView children = (ListView) account.findViewById(R.id.company_account_listview);
        // The list row and the transfer screen's title show the same name, built as 物流 followed by
        // the sub-company's phone.
        assertEquals("物流" + child, text(row(children, 0), R.id.comapany_account_name));
        assertEquals("物流" + child, text(join, R.id.title_bar_title));
        assertEquals("1000", text(join, R.id.company_join_phone));

        click(join, R.id.company_join_send);
        CompanyOperationActivity send = follow(join);
        // The send form opens on the parent's balance.
        assertEquals("1000", text(send, R.id.company_operation_balance_value));
        type(send, R.id.company_operation_money_value, "300");
        type(send, R.id.company_operation_mark_value, "三月运费");
        type(send, R.id.company_operation_pay_value, pwd);
        click(send, R.id.company_operation_ok);
        waitToast("划拨成功");
        assertTrue(send.isFinishing());
        final ListView transfers = (ListView) join.findViewById(R.id.company_join_listview);
        waitFor(() -> rows(transfers) == 1);
        View row = row(transfers, 0);
        assertEquals("已划拨 300元", text(row, R.id.comapany_join_num));
        assertEquals("三月运费", text(row, R.id.comapany_join_mark));
        // Once a transfer has been made, the balance shows with a decimal, "700.0", while the
        // first load showed "1000".
        assertEquals("700.0", text(join, R.id.company_join_phone));
        // The account list refreshes as well: the row's total becomes 300, and the header balance
        // also becomes 700.0.
        waitFor(() -> rows(children) == 1 && "总划拨金额  300元".equals(text(row(children, 0), R.id.comapany_account_num)));
        assertEquals("700.0", text(account, R.id.company_account_phone));

        click(join, R.id.company_join_get);
        CompanyOperationActivity get = follow(join);
        // The retrieve form opens on the sub-company's balance, which is the 300 just sent, not
        // the parent's 700.
        assertEquals("300", text(get, R.id.company_operation_balance_value));
        type(get, R.id.company_operation_money_value, "100");
        type(get, R.id.company_operation_pay_value, pwd);
        click(get, R.id.company_operation_ok);
        waitToast("取回成功");
        waitFor(() -> rows(transfers) == 2);
        // The newest entry comes first, so the retrieval is at row 0 and the transfer moves to row
        // 1; the balance becomes 700 + 100 = 800.0.
        assertEquals("已取回 100元", text(row(transfers, 0), R.id.comapany_join_num));
        assertEquals("800.0", text(join, R.id.company_join_phone));

        // Tapping the older transfer opens the same form in memo mode: its amount and memo are
        // filled in and the pay password row is hidden.
        tapRow(transfers, 1);
        CompanyOperationActivity memo = follow(join);
        assertEquals("300", text(memo, R.id.company_operation_money_value));
        assertEquals("三月运费", text(memo, R.id.company_operation_mark_value));
        assertEquals(View.GONE, memo.findViewById(R.id.company_operation_pay_layout).getVisibility());
        type(memo, R.id.company_operation_mark_value, "三月运费已结清");
        click(memo, R.id.company_operation_ok);
        waitToast("修改备注成功");
        // The list still has two rows, because editing a memo adds no entry.
        waitFor(() -> rows(transfers) == 2 && "三月运费已结清".equals(text(row(transfers, 1), R.id.comapany_join_mark)));
        // Checked with the app's own session against the server, so the screen's 800.0 matches the
        // stored amount.
        assertEquals("800", call("/Muniubao/Muniubao/getlcaccount", appSession(), "{}").get("mnbb_available_amount").getAsString());
    }

    /** A sub-company's balance with cents: a retrieval is checked against it, and the balance adds up. */
    @Test
    public void retrievesFromASubCompanyBalanceWithCents() {
        CompanyJoinActivity join = join(1000, 50.5);
        click(join, R.id.company_join_get);
        CompanyOperationActivity get = follow(join);
        // With cents, the balance shows as "50.5".
        assertEquals("50.5", text(get, R.id.company_operation_balance_value));
        type(get, R.id.company_operation_money_value, "60");
        type(get, R.id.company_operation_pay_value, pwd);
        click(get, R.id.company_operation_ok);
        // 60 is more than 50.5, so the form refuses at once and the toast is read without waiting.
        assertEquals("取回金额不能大于可用余额", toast());
        // The pay password from the first try is still filled in; only the amount is retyped.
        type(get, R.id.company_operation_money_value, "50");
        click(get, R.id.company_operation_ok);
        waitToast("取回成功");
        // 1000 + 50 = 1050.0.
        assertEquals("1050.0", text(join, R.id.company_join_phone));
    }

    /**
     * "取回" tapped before the sub-company's transfers are in (the stand-in holds its replies
     * meanwhile): the retrieval opens on the balance the account list gave.
     */
    @Test
    public void retrieveOpensBeforeTheTransfersAreIn() {
        // join already opened one transfer screen; this test opens a second one from the same
        // account list.
        join(100, 20);
        ListView children = (ListView) account.findViewById(R.id.company_account_listview);
        CompanyJoinActivity join;
        // While this thread holds the server's store monitor, the row tap and the 取回 click both
        // happen before the transfer page can load. The lock is released before following the
        // retrieval screen.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            tapRow(children, 0);
            join = follow(account);
            click(join, R.id.company_join_get);
        }
        CompanyOperationActivity get = follow(join);
        // join(100, 20) gave the sub-company 20, and the form shows that value with the transfer
        // page still pending.
        assertEquals("20", text(get, R.id.company_operation_balance_value));
    }

    @Test
    public void transferAndRetrieveCheckTheAmountAndThePayPassword() {
        CompanyJoinActivity join = join(100, 0);
        click(join, R.id.company_join_send);
        CompanyOperationActivity send = follow(join);
        // Each case lists the amount, the pay password and the expected toast, in the form's check
        // order: empty amount, zero, more than the balance of 100, then a valid 50 with no
        // password.
        String[][] cases = {{"", "", "划拨金额不能为空"}, {"0", "", "划拨的金额不能为0"},
                {"200", pwd, "划拨金额不能大于可用余额"}, {"50", "", "密码不能为空"}};
        for (String[] c : cases) {
            type(send, R.id.company_operation_money_value, c[0]);
            type(send, R.id.company_operation_pay_value, c[1]);
            click(send, R.id.company_operation_ok);
            // The amount is the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], toast());
        }
        // The amount stays 50 from the last case. Only a wrong password passes the local checks
        // and reaches the server, so the test waits for its toast and the form stays open.
        type(send, R.id.company_operation_pay_value, pwd + "x");
        click(send, R.id.company_operation_ok);
        waitToast("支付密码错误");
        assertFalse(send.isFinishing());

        // Nothing was transferred: the sub-company has nothing to take back.
        click(join, R.id.company_join_get);
        CompanyOperationActivity get = follow(join);
        type(get, R.id.company_operation_money_value, "10");
        type(get, R.id.company_operation_pay_value, pwd);
        click(get, R.id.company_operation_ok);
        // join(100, 0) gave the sub-company nothing, so the retrieval is refused for an empty
        // balance before the amount of 10 is weighed.
        assertEquals("没有可用余额", toast());
    }
}
