package hc.android.lovegreen.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hc.android.lovegreen.AppTestSupport;
import hc.android.lovegreen.http.RequestCategory;
import hc.android.lovegreen.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadHttpTest {
	private StandInServer mServer;
	private final List<Object[]> mReplies = new ArrayList<Object[]>();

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
	public void versionCheckGivesThePackageInfoAndTheDownloadHandsItsStream() throws Exception {
		DownLoadHttp http = new DownLoadHttp();
		http.setCallback(new RequestCallback() {
			@Override
			public void repose(Object data, RequestCategory request) {
				try {
					// 下载的流只在回调里可读
					if (data instanceof InputStream) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = ((InputStream) data).read(buf)) != -1; ) {
							out.write(buf, 0, n);
						}
						data = out.toByteArray();
					}
				} catch (Exception e) {
					data = e;
				}
				synchronized (mReplies) {
					mReplies.add(new Object[] {data, request});
				}
			}
		});
		byte[] apk = Files.readAllBytes(new File(StandInServer.DATA_DIR, mServer.data("app.1001101.file")).toPath());

		http.sendApkInfoCommand("1001101", "35", "1.0");
		assertTrue(AppTestSupport.idleUntil(() -> mReplies.size() == 1, 10000));
		assertEquals(RequestCategory.GET_APK, mReplies.get(0)[1]);
		HcPackageInfo info = (HcPackageInfo) mReplies.get(0)[0];
		assertEquals(1, info.flag);
		assertEquals(mServer.data("app.1001101.version"), info.version);
		assertEquals(mServer.data("app.1001101.desc"), info.desc);
		assertEquals(apk.length, info.size);

		http.sendDownloadCommand(info.url);
		assertTrue(AppTestSupport.idleUntil(() -> mReplies.size() == 2, 10000));
		assertEquals(RequestCategory.UPDATE_DOWNLOAD, mReplies.get(1)[1]);
		assertArrayEquals(apk, (byte[]) mReplies.get(1)[0]);
	}
}
