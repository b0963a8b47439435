package hc.android.lovegreen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.server.StandInServer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request layer: error statuses, timeouts and the one retry of the site requests. */
@RunWith(RobolectricTestRunner.class)
public class HcHttpRequestTest {
	private StandInServer mServer;
	/**
	 * Each reply is stored as an array: two elements (data and category) for the categorised
	 * notify, and one element for the plain notify. Tests read index 0 as the data and index 1 as
	 * the category.
	 */
	private final List<Object[]> mReplies = new ArrayList<Object[]>();
	private final IHttpResponse mResponse = new IHttpResponse() {
		@Override
		public void notify(Object data, ResponseCategory category) {
			mReplies.add(new Object[] {data, category});
		}

		@Override
		public void notify(Object data) {
			mReplies.add(new Object[] {data});
		}
	};

	@Before
	public void setUp() throws Exception {
		mServer = StandInServer.start();
		mServer.pointApp();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void nonZeroStatusReachesTheListenerAsAParseError() throws Exception {
		HcHttpRequest.getRequest().sendWeatherCommand("999", mResponse);
		assertTrue(AppTestSupport.idleUntil(() -> !mReplies.isEmpty(), 10000));
		assertEquals(RequestCategory.WEATHER, mReplies.get(0)[0]);
		assertEquals(ResponseCategory.PARSE_JSON_WEATHER_ERROR, mReplies.get(0)[1]);
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception {
		// The route holds the connection for 12 seconds and then closes it without answering.
		mServer.routeRaw("weather", exchange -> {
			try {
				Thread.sleep(12000);
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		HcHttpRequest.getRequest().sendWeatherCommand("101211001", mResponse);
		// The wait allows 20 seconds, so the request layer must give up and report a timeout
		// between the 12-second stall and that limit.
		assertTrue(AppTestSupport.idleUntil(() -> !mReplies.isEmpty(), 20000));
		assertEquals(RequestCategory.WEATHER, mReplies.get(0)[0]);
		assertEquals(ResponseCategory.SESSION_TIMEOUT, mReplies.get(0)[1]);
	}

	@Test
	public void failedSiteRequestIsRetriedOnce() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		// Every call answers 500 with an empty body, and the counter shows how many attempts were
		// made.
		mServer.routeRaw("siteair", exchange -> {
			calls.incrementAndGet();
			StandInServer.send(exchange, 500, "text/plain", new byte[0]);
		});
		HcHttpRequest.getRequest().sendAirSiteCommand("101211001", 0, "1001", mResponse);
		assertTrue(AppTestSupport.idleUntil(() -> !mReplies.isEmpty(), 10000));
		// Two calls are the first attempt plus exactly one retry. After that, the failure is
		// reported as SESSION_TIMEOUT.
		assertEquals(2, calls.get());
		assertEquals(RequestCategory.GET_AIR_SITE, mReplies.get(0)[0]);
		assertEquals(ResponseCategory.SESSION_TIMEOUT, mReplies.get(0)[1]);
	}

	@Test
	public void savedResourceIsPostedAsTheRequestBody() throws Exception {
		final String[] got = new String[2];
		// Records the method and the decoded body, then answers with status 0 so that the upload
		// ends normally.
		mServer.routeRaw("uploadhdfsresource.action", exchange -> {
			got[0] = exchange.getRequestMethod();
			got[1] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			StandInServer.send(exchange, 200, "application/json", "{\"hbpinfo\":{\"status\":0}}".getBytes("UTF-8"));
		});
		HcHttpRequest.getRequest().sendSaveResource(1, new ByteArrayInputStream("录音".getBytes("UTF-8")));
		assertTrue(AppTestSupport.idleUntil(() -> got[1] != null, 10000));
		// Both values are joined into one string so that a single assertion reports them together.
		assertEquals("POST 录音", got[0] + " " + got[1]);
	}
}
