/*
 * Robolectric tests of the wallet, its statements, buying coins and coupons against the shared
 * stub server. Balances, sales and orders are set up on the server or through purchases. The
 * screen is then opened as the logged-in account, and the test waits for the shown values before
 * it acts. Failure cases turn the network off through offline() and check the toast and what the
 * list still holds.
 */
package cn.yg.bb.mine.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.yg.bb.R;
import cn.yg.bb.activity.mine.MineCouponsActivity;
import cn.yg.bb.activity.mine.MineQianbaoActivity;
import cn.yg.bb.activity.mine.MineQianbaoMingxiActivity;
import cn.yg.bb.activity.mine.MineQianbaoMingxiDetailActivity;
import cn.yg.bb.activity.mine.MineQianbaoYangBiChongzhiActivity;
import stub.server.StubServer;

/** Wallet, statements, buying coins, coupons. */
public class WalletTest extends CoachTestBase {

    @Test
    public void walletShowsMoneyAndCoinsAndWithdrawsAfterConfirming() {
        StubServer.Account coach = newCoach();
        // Money is set on the account object and coins through the server; both reach the screen
        // only through its own load.
        coach.money = 88.5;
        server.giveCoins(coach.id, 20);
        loginAs(coach);
        MineQianbaoActivity a = Robolectric.setupActivity(MineQianbaoActivity.class);
        waitUntil(() -> text(root(a), R.id.tv_money).equals("88.5"));
        assertEquals("20", text(root(a), R.id.tv_yangbi));

        a.findViewById(R.id.view_tixian).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // On this confirmation the negative button submits the withdrawal; the server must then
        // record a cash request, and the shown balance must drop to 0.0.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> server.cashRequests().contains(coach.id));
        waitUntil(() -> text(root(a), R.id.tv_money).equals("0.0"));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawWithZeroBalanceOnlyTellsTheUser() {
        StubServer.Account user = newUser();
        loginAs(user);
        MineQianbaoActivity a = Robolectric.setupActivity(MineQianbaoActivity.class);
        waitUntil(() -> text(root(a), R.id.tv_money).equals("0.0"));
        a.findViewById(R.id.view_tixian).performClick();
        assertEquals("余额为0，无法提现", ShadowToast.getTextOfLatestToast());
        // A null here means no confirmation was opened during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(server.cashRequests().contains(user.id));
    }

    @Test
    public void statementsListSalesAndOpenTheBill() {
        StubServer.Account coach = newCoach();
        loginAs(coach);
        ActivityController<MineQianbaoMingxiActivity> c = Robolectric.buildActivity(MineQianbaoMingxiActivity.class).setup();
        MineQianbaoMingxiActivity a = c.get();
        // Before any sale, the empty view shows and the refresh layout is hidden.
        waitUntil(() -> shown(root(a), R.id.view_empty));
        assertFalse(shown(root(a), R.id.smart_refresh_layout));

        String courseId = addCourse(coach, "普拉提塑形", 2);
        buyWithCoins(newUser(), courseId);
        StubServer.Order order = server.orders().stream().filter(o -> courseId.equals(o.courseId)).findFirst().get();
        // The sale is made after the first load, so pausing and resuming is what makes its row
        // appear.
        c.pause().resume();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        assertEquals("普拉提塑形", text(row, R.id.tv_title));
        // 50.0 is the price addCourse gives every course, shown as a decimal.
        assertEquals("50.0", text(row, R.id.tv_money));
        row.performClick();

        Intent detail = next(a);
        assertEquals(MineQianbaoMingxiDetailActivity.class.getName(), detail.getComponent().getClassName());
        MineQianbaoMingxiDetailActivity d = Robolectric.buildActivity(MineQianbaoMingxiDetailActivity.class, detail).setup().get();
        // The bill screen loads the order itself, so the order number is awaited rather than read
        // at once.
        waitUntil(() -> text(root(d), R.id.tv_num).equals(order.order_no));
        assertEquals("普拉提塑形", text(root(d), R.id.tv_name));
        assertEquals("普通课", text(root(d), R.id.tv_type));
    }

    @Test
    public void failedLoadsOfTheStatementsRecover() throws Exception {
        StubServer.Account coach = newCoach();
        // The coach sells 21 lessons, one more than the 20-row statement page.
        buyerOf21Lessons(coach);
        loginAs(coach);
        MineQianbaoMingxiActivity a = Robolectric.setupActivity(MineQianbaoMingxiActivity.class);
        failedLoadsRecover(root(a), a.findViewById(R.id.recyclerView), 20);
    }

    @Test
    public void coinPackagesThatFailToReloadLeaveNoStaleOneToTap() throws Exception {
        loginAs(newUser());
        ActivityController<MineQianbaoYangBiChongzhiActivity> c = Robolectric.buildActivity(MineQianbaoYangBiChongzhiActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 6);
        layout(root(c.get()), 20000);
        int toasts = ShadowToast.shownToastCount();
        try (AutoCloseable off = offline()) {
            // Pausing and resuming while offline makes the packages reload and fail; the wait is
            // for that failure's toast.
            c.pause().resume();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        tapShownRows(root(c.get()), rv);
        // The failed reload must leave no attached rows, so no stale package is left to tap.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void buyingCoinsGoesToAlipayAndAnUnpaidAnswerGivesNoCoins() {
        StubServer.Account user = newUser();
        loginAs(user);
        MineQianbaoYangBiChongzhiActivity a = Robolectric.setupActivity(MineQianbaoYangBiChongzhiActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 6);
        // both rows fit in the height the screen gives the grid
        waitUntil(() -> rv.getChildCount() == 6 && !rv.isLayoutRequested());
        View last = rv.getChildAt(5);
        // The last package's bottom plus its bottom margin must stay within the grid's own height.
        assertTrue(last.getBottom() + ((ViewGroup.MarginLayoutParams) last.getLayoutParams()).bottomMargin <= rv.getHeight());
        assertEquals("ID：" + user.account_no, text(root(a), R.id.tv_id));
        assertEquals("氧币：0", text(root(a), R.id.tv_yb_num));
        View first = row(rv, 0);
        assertEquals("60 氧币", text(first, R.id.tv_yb));
        assertEquals("¥ 6", text(first, R.id.tv_money));

        // The first package starts a recharge order with payment mode 2; the stub answers unpaid,
        // so the screen shows 支付失败 and the coins stay at 0.
        first.performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Order order = server.orders().stream().filter(o -> user.id.equals(o.userId)).findFirst().get();
        assertEquals("recharge", order.kind);
        assertEquals(2, order.payment_mode);
        assertFalse(order.paid);
        assertEquals(0, server.accountById(user.id).coins);
    }

    @Test
    public void couponsShowTwoUsableAndTheRestOutOfDate() {
        loginAs(newUser());
        MineCouponsActivity a = Robolectric.setupActivity(MineCouponsActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The count is read without waiting, so the coupons are already listed when setup returns.
        assertEquals(10, count(rv));
        assertEquals("¥99", text(row(rv, 0), R.id.tv_money));
        assertTrue(shown(row(rv, 1), R.id.tv_use));
        assertTrue(shown(row(rv, 2), R.id.img_out_date));
        row(rv, 0).findViewById(R.id.tv_use).performClick();
        // The toast for row 0 ends in 0, the tapped row's position after 去使用.
        assertEquals("去使用0", ShadowToast.getTextOfLatestToast());
    }
}
