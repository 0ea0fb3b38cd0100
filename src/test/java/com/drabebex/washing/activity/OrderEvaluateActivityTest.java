/*
 * Covers evaluating a finished order. The test seeds an order in state 1013 and opens it from the
 * finished tab of the orders list. It then sets the three rating bars and releases the evaluation,
 * and checks both the server's stored scores and the label the list shows after a refresh.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.fragment.OrderFragmentTest.drag;
import static com.drabebex.washing.fragment.OrderFragmentTest.list;
import static com.drabebex.washing.fragment.OrderFragmentTest.newUser;
import static com.drabebex.washing.fragment.OrderFragmentTest.order;
import static com.drabebex.washing.fragment.OrderFragmentTest.ordersTab;
import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderEvaluateActivityTest extends AppTestCase {

	@Test
	public void threeScoresAreSentAndTheOrderShowsAsEvaluated() {
		ServerState.Order o = order(newUser(), "1013", 40, "2020-01-01 09:30");
		HomeActivity home = ordersTab();
		home.findViewById(R.id.rb_finished_order).performClick();
		waitFor(() -> list(home) != null && texts(list(home)).contains(o.orderId));
		// On a finished row, `btn_pay` is the button that opens the evaluation screen.
		list(home).getChildAt(0).findViewById(R.id.btn_pay).performClick();
		OrderEvaluateActivity evaluate = follow(home, OrderEvaluateActivity.class);
		assertEquals("订单号：" + o.orderId, ((TextView) evaluate.findViewById(R.id.tv_order_number)).getText().toString());

		((RatingBar) evaluate.findViewById(R.id.serve_rating)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.take_rating)).setRating(3);
		((RatingBar) evaluate.findViewById(R.id.manner_rating)).setRating(5);
		evaluate.findViewById(R.id.tv_order_evaluation_release).performClick();
		waitFor(evaluate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Each bar lands in its own field: `serve_rating` 4 in `washScore`, `take_rating` 3 in
		// `speedScore`, `manner_rating` 5 in `attitudeScore`. The state moves to 1014.
		assertEquals("1014 4 3 5", o.state + " " + o.washScore + " " + o.speedScore + " " + o.attitudeScore);

		// A 600 drag on the refresh view reloads the list before its label is checked.
		drag(home.findViewById(R.id.refresh), 600);
		waitFor(() -> texts(list(home)).contains("已评价"));
	}
}
