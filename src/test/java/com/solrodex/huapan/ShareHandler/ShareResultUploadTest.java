/*
 * Sends five share results, of which only a success for a real document id should reach the
 * server, and counts the server's records for ids 101 and 102.
 */
package com.solrodex.huapan.ShareHandler;

import static org.junit.Assert.*;

import com.sina.weibo.sdk.exception.WeiboException;
import com.solrodex.huapan.AppTestBase;
import com.tencent.tauth.UiError;

import org.junit.Test;

import java.util.List;

public class ShareResultUploadTest extends AppTestBase {
	/** Results for no document or with an error are not sent; a success is. */
	@Test
	public void onlySuccessfulSharesOfADocumentAreSent() {
		// Counts are read first, so the checks below compare changes and not totals.
		int shared101 = server.shared(101), shared102 = server.shared(102);
		ShareResultHandler.UploadShareResult(ShareResult.Construct(0, 3));
		ShareResultHandler.UploadShareResult(ShareResult.Construct(-1, 5));
		ShareResultHandler.UploadShareResult(ShareResult.Construct(101, new UiError(-6, "share failed", "detail")));
		ShareResultHandler.UploadShareResult(ShareResult.Construct(101, new WeiboException("auth denied")));
		ShareResultHandler.UploadShareResult(ShareResult.Construct(102, 1));

		waitFor("the share result", () -> server.shared(102) == shared102 + 1);
		// Every request body containing "2004" is counted, and exactly one, for document 102, is
		// expected; the unchanged count for 101 shows its error results were not sent.
		List<String> sent = server.requestBodies().stream().filter(b -> b.contains("2004")).toList();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).contains("\"news\":102"));
		assertEquals(shared101, server.shared(101));
	}
}
