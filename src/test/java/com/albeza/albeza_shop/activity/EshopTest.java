/*
 * Drives the older e-shop screens directly, since no screen in the app starts them. One test
 * searches for a shop, adds goods, revises the deal price within its allowed range and settles the
 * goods into an order. The new order must then appear first in my orders, after which a second
 * page follows. The other test pages through my goods and checks that loading ends and that no
 * request is sent past the last page.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.testing.HomeScreenTest;
import com.albeza.shop_library.view.LeftRightText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older e-shop, whose screens nothing in the app starts: a shop's goods settled into an order, my orders, my goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EshopTest extends HomeScreenTest {

    @Rule
    public final TestRule imageLoader = imageLoader();

    /**
     * The looper is idled first so the list's rows exist. getChildAt counts only the rows on
     * screen.
     */
    private static void tapRow(ListView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(row).findViewById(id).performClick();
    }

    /** 改价 with this deal price, confirmed in the price dialog. */
    private static void revise(ShopIndexActivity shop, String price) {
        shop.findViewById(R.id.tv_shop_index_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_revised_edtxt_amount)).setText(price);
        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShopsGoodsAreSettledIntoAnOrderListedInMyOrders() {
        logInToHome("13800000000");
        SearchDetailActivity search = Robolectric.buildActivity(SearchDetailActivity.class).setup().get();
        type(search, R.id.et_search, "水果");
        ListView shops = search.findViewById(R.id.search_detail_lv);
        waitFor(() -> shops.getAdapter().getCount() == 1);
        assertEquals("小明水果店", ((TradeShop) shops.getAdapter().getItem(0)).getShop_name());
        tap(search, "小明水果店");
        ShopIndexActivity shop = open(ShopIndexActivity.class, nextStarted(search));
        assertEquals("the address handed over", "北京市朝阳区安贞路8号",
                ((LeftRightText) shop.findViewById(R.id.lrt_Shopkeeper_address)).getRightText());
        ListView goods = shop.findViewById(R.id.lv_shop_home);
        waitFor(() -> goods.getAdapter().getCount() == 3);
        tapRow(goods, 0, R.id.btn_add); // 苹果 5.80
        tapRow(goods, 0, R.id.btn_add);
        tapRow(goods, 1, R.id.btn_add); // 香蕉 3.50
        TextView total = shop.findViewById(R.id.tv_shop_index_total);
        // Two apples and one banana: 5.80 × 2 + 3.50 = 15.10, and 结算(3) counts the three items.
        assertEquals("15.10", total.getText().toString());
        assertEquals("结算(3)", ((TextView) shop.findViewById(R.id.tv_shop_index_settle)).getText().toString());

        // 80% of 15.10 is 12.08, so 10 is refused and the total stays at 15.10. 14 is inside the
        // range and is taken.
        revise(shop, "10"); // under 80 % of 15.10
        assertEquals("成交价不能偏差原价格20%", ShadowToast.getTextOfLatestToast());
        assertEquals("15.10", total.getText().toString());
        revise(shop, "14");
        // The screen shows the new total as 14.0, while the order intent below carries 14.00.
        assertEquals("14.0", total.getText().toString());

        shop.findViewById(R.id.tv_shop_index_settle).performClick();
        Intent order = nextStarted(shop);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("14.00", order.getStringExtra("amount"));
        assertEquals("3", order.getStringExtra("sum"));
        String orderId = order.getStringExtra("orderId");

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        // The first page holds eight orders, and the one just settled is first.
        waitFor(() -> list.getAdapter().getCount() == 8);
        MyOrder newest = (MyOrder) list.getAdapter().getItem(0);
        assertEquals(orderId, newest.getOrder_no());
        assertEquals("14.00", newest.getTrans_amount());
        orders.onLoadMore();
        // Loading more adds the last two, giving ten.
        waitFor(() -> list.getAdapter().getCount() == 10); // and the seed's oldest two
    }

    @Test
    public void myGoodsPageToTheLastAndTheLoadEnds() {
        logInToHome("13800000000");
        GoodsManageActivity goods = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
        ListView list = goods.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 8);
        // Sets the loading state a pull-up would set, because onLoadMore is called directly.
        goods.mSwipeLayout.setLoading(true); // the user pulled up
        goods.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse("the load ends with the page", goods.mSwipeLayout.isLoading());
        settle();
        // The request count is taken after the last page has arrived, so the next call is compared
        // with it.
        long requests = log.stream().filter(l -> l.contains("shopping/goodsList")).count();
        goods.mSwipeLayout.setLoading(true);
        goods.onLoadMore();
        settle();
        assertFalse(goods.mSwipeLayout.isLoading());
        assertEquals("no request past the last page", requests, log.stream().filter(l -> l.contains("shopping/goodsList")).count());
    }
}
