/*
 * Drives the survey-order screens under Robolectric, on top of HomeScreenTest's login, request log
 * and waiting helpers. One test goes from the filter screen to the result list and pages through
 * it. The other opens an order that already has a reply, edits the reply and follows its
 * submission through a refusal and a retry. Each step acts on a real activity, lets the main
 * looper run, then reads the outcome from toasts, started intents or the lines the backend logged.
 * The private helpers wrap the repeated moves: picking from a DallotSelectViewActivity, typing a
 * date range, pulling the list up for its next page and picking the submit requests out of the
 * log.
 */
package com.albeza.albeza_shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.testing.HomeScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Survey orders: the filter, the list paged by ten, a reply changed and sent again after a refusal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyOrdersTest extends HomeScreenTest {

    /**
     * Waits until the newest toast has exactly this text. A toast with the same text still showing
     * from an earlier step would also satisfy it, so each call only proves something after a
     * different message.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row opens DallotSelectViewActivity, the choice is tapped and its result handed back. */
    private void pick(Activity screen, int row, String choice) {
        screen.findViewById(row).performClick();
        // The click must have started an activity. nextStarted takes that intent so it can both
        // launch the chooser and identify the result handed back later.
        Intent pick = nextStarted(screen);
        DallotSelectViewActivity select = open(DallotSelectViewActivity.class, pick);
        tap(select, choice);
        // Robolectric does not route a finished activity's result to its caller, so the chooser's
        // result code and intent are delivered by hand against the intent that started it.
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Idling lets the screen's result handling and any posted UI work run before the caller
        // reads the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types both ends of a date-range row straight into its two inputs, with no picker involved.
     * An end date before the start date therefore reaches the screen's own check unchanged, as the
     * first confirm in the filter test needs.
     */
    private static void dates(Activity a, int range, String from, String to) {
        ((TextView) a.findViewById(range).findViewById(R.id.input_1)).setText(from);
        ((TextView) a.findViewById(range).findViewById(R.id.input_2)).setText(to);
    }

    /** Once the last load's spinner has settled, a finger pulls the list up at its end (load more). */
    private void pullUp(DallotListActivity screen) {
        // Lets 1.5 s of main-looper time pass so the previous load's spinner has settled before
        // the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ListView list = screen.findViewById(R.id.lv_result);
        // Selecting the last row puts the list at its end, the position from which an upward pull
        // asks for more.
        list.setSelection(list.getCount() - 1);
        View layout = screen.findViewById(R.id.refreshLayout);
        // Idling runs layout first, so getWidth and getHeight return real sizes; before layout
        // they are zero and every touch would land at the corner.
        shadowOf(Looper.getMainLooper()).idle();
        // The finger starts in the horizontal middle at 80% of the layout's height.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // There are five moves of 80 px each, 20 ms apart, taking the finger 400 px up; the
            // third move, for example, is at y - 240 at time 60.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
        }
        // The finger lifts at the end of the 400 px drag, at time 120, after the last move at 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        settle();
    }

    private List<String> submissions() {
        // Keeps only the reply submissions, in the order the backend logged them, so the retry
        // test can count the attempts and check each one's files.
        return log.stream().filter(l -> l.contains("surveyOrder/submitSurveyRelay")).collect(Collectors.toList());
    }

    @Test
    public void filterOpensTheListPagedByTenToItsLastPage() {
        logInToHome("13800000000");
        // setup() runs create, start, resume and visible, so the screen asks for its search
        // parameters straight away.
        DallotActivity filter = Robolectric.buildActivity(DallotActivity.class).setup().get();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("surveyOrder/selectSearchParams")));
        settle();
        pick(filter, R.id.hiv_tradestatus, "交易成功");
        // The end date is before the start date, so the confirm below must be refused with the
        // end-before-start toast and start no screen.
        dates(filter, R.id.send_date, "2026-12-17", "2026-12-01");
        filter.findViewById(R.id.btn_confirm).performClick();
        toast("发起结束时间不能早于开始时间 ");
        // peekNextStartedActivity leaves the queue untouched, so null here shows that the refused
        // confirm started nothing.
        assertTrue(shadowOf(filter).peekNextStartedActivity() == null);

        dates(filter, R.id.send_date, "2026-12-01", "2026-12-17");
        filter.findViewById(R.id.btn_confirm).performClick();
        DallotListActivity list = open(DallotListActivity.class, nextStarted(filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list's first load
        ListView rows = list.findViewById(R.id.lv_result);
        // The first page fills with ten rows.
        waitFor(() -> rows.getAdapter().getCount() == 10);
        // The first query must carry the chosen status as trans_status=0, the two dates in the
        // order typed and page_no=1.
        assertTrue(log.stream().anyMatch(l -> l.contains("querySurveyOrder") && l.contains("trans_status=0")
                && l.contains("start_create_time=2026-12-01&end_create_time=2026-12-17&page_no=1")));
        pullUp(list);
        // The second page adds two rows to the first ten, so the count goes from 10 to 12.
        assertEquals("12 of the 13 orders succeeded", 12, rows.getAdapter().getCount());
        // Clearing the log means the check below sees only what the next pull sends.
        log.clear();
        pullUp(list);
        toast("已经是最后一页了");
        // Once the last page is shown, a further pull only shows the last-page toast and sends no
        // new querySurveyOrder request.
        assertFalse(log.stream().anyMatch(l -> l.contains("querySurveyOrder")));
    }

    @Test
    public void changedReplyRefusedOnceIsSentAgainWithItsFilesOnce() {
        logInToHome("13800000000");
        // Opens the detail of an order that already has a reply, identified by its order number.
        DollotDetailActivity detail = open(DollotDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DollotDetailActivity.class).putExtra("orderNo", "DD2026121101"));
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm).getVisibility()); // replied: the menu instead
        // tv_right opens a popup window; windowWith finds the window that holds the update entry.
        detail.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = windowWith(R.id.tv_updatedollot);
        popup.findViewById(R.id.tv_updatedollot).performClick();
        DollotReplyActivity reply = open(DollotReplyActivity.class, nextStarted(detail));
        settle(); // the earlier reply's picture and document downloaded again
        // The counter reads one picture out of the five allowed after the earlier reply's picture
        // is restored.
        assertEquals("1/5", ((TextView) reply.findViewById(R.id.it_add_image)).getText().toString());

        findEditText(reply.findViewById(R.id.let_cardholder_phone)).setText("1391111222"); // the app doesn't check it
        reply.findViewById(R.id.btn_confirm).performClick();
        tapInDialog("继续"); // the mobile-network question
        // The ten-digit number was sent and refused, so the refusal message appears.
        toast("请填写有效的持卡人电话");
        // Eleven digits this time, so the second confirm is accepted.
        findEditText(reply.findViewById(R.id.let_cardholder_phone)).setText("13911112222");
        reply.findViewById(R.id.btn_confirm).performClick();
        tapInDialog("继续");
        // Dismisses the success dialog, after which the reply screen starts the list.
        tapInDialog("我知道了");

        List<String> sent = submissions();
        // Exactly two submissions are logged: the refused one and the accepted retry.
        assertEquals(2, sent.size());
        for (String s : sent) {
            // endsWith makes the file list the tail of the logged line, so a doubled list such as
            // [0.jpg, 1.pdf, 0.jpg, 1.pdf] would fail.
            assertTrue(s, s.endsWith("files=[0.jpg, 1.pdf]")); // the retry sends each file once
        }
        Intent next = nextStarted(reply);
        // After the accepted retry, the reply screen hands over to the order list.
        assertEquals(DallotListActivity.class.getName(), next.getComponent().getClassName());

        log.clear();
        ReplyRecordActivity records = open(ReplyRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReplyRecordActivity.class).putExtra("orderNo", "DD2026121101"));
        // The reply records of the same order are loaded until the list holds three entries.
        waitFor(() -> ((ListView) records.findViewById(R.id.screen_list)).getAdapter().getCount() == 3);
    }
}
