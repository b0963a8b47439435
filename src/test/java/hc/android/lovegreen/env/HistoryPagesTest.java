package hc.android.lovegreen.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import hc.android.lovegreen.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The history pages (assets/tsGraph) run in Node (Robolectric's WebView runs no script) with a bridge object
 * that gives the stand-in server's address, as the Ac_Web_* screens' bridges do.
 */
public class HistoryPagesTest {
	@Test
	public void eachPageDrawsTheChosenItemsSeriesAndAnUnknownSiteShowsNoData() throws Exception {
		// page, site, mark of one value, item, its title, today's value (the city's or site's daily value), another item
		String[][] pages = {
				{"barGraph_cskq", "", "<rect", "0", "AQI", "73", "a34004"},
				{"barGraph_jcdkq", "1002", "<rect", "a21005", "CO（mg/m³）", "0.9", "0"},
				{"lineGraph_dbs", "1201", "<circle", "W0135", "总氮（mg/L）", "0.82", "W0105"},
				{"lineGraph_fsy", "1301", "<circle", "2", "化学需氧量（mg/L）", "42", "1"},
				{"lineGraph_fqy", "1401", "<circle", "1", "氮氧化物（mg/m³）", "152", "3"}};
		// Taken once before the loop and compared with the date text of every page's newest day.
		String today = new SimpleDateFormat("MM-dd").format(new Date());
		StandInServer server = StandInServer.start();
		try {
			for (String[] page : pages) {
				String chart = run(server, page[0], page[1], page[3]);
				// Counts the marks by splitting with limit -1, which keeps trailing empty pieces,
				// so n marks give n + 1 pieces. For example, "a<rect b<rect" splits into 3 pieces,
				// which counts as 2 marks. Seven marks means seven days are drawn, and the chart
				// itself is the failure message.
				assertEquals(chart, 7, chart.split(page[2], -1).length - 1);
				// the texts: the title, then each day's value and date, oldest first
				List<String> texts = new ArrayList<String>();
				Matcher text = Pattern.compile(">([^<]*)</text>").matcher(chart);
				while (text.find()) {
					texts.add(text.group(1));
				}
				// After the title, the texts come as value and date pairs, oldest first. Seven
				// days give 14 texts at indexes 1 to 14, so indexes 13 and 14 are the newest day's
				// value and date.
				assertEquals(Arrays.asList(page[4], page[5], today), Arrays.asList(texts.get(0), texts.get(13), texts.get(14)));
				String other = run(server, page[0], page[1], page[6]);
				assertEquals(other, 7, other.split(page[2], -1).length - 1);
				assertNotEquals(chart, other);
				assertEquals("<p>暂无数据</p>", run(server, page[0], "9999", page[3]));
			}
		} finally {
			server.stop();
		}
	}

	private static String run(StandInServer server, String page, String siteId, String itemType) throws Exception {
		// Arguments are the page file, the server's base URL, the fixed id 101211001, the site and
		// the item. Errors go to the test's own stderr so that page failures are visible.
		Process node = new ProcessBuilder("node", "src/test/node/runPage.js", "src/main/assets/tsGraph/" + page + ".html",
				server.baseUrl(), "101211001", siteId, itemType).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = node.getInputStream();
		// Reads all output before waiting, so a full pipe buffer cannot block Node while the test
		// waits on it.
		in.transferTo(out);
		// waitFor returns false if Node is still running after 30 seconds.
		assertTrue(node.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, node.exitValue());
		// Decoded as UTF-8 so that the Chinese titles compare equal.
		return out.toString("UTF-8");
	}
}
