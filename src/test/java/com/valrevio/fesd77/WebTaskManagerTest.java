package com.valrevio.fesd77;

import static org.junit.Assert.*;

import com.solrodex.huapan.AppTestBase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Rules of the queues that pictures are fetched through. */
public class WebTaskManagerTest extends AppTestBase {
	private static final String API = "http://www.newsapp.example/esc_api/index.php";

	static class Result implements IOnWebComplete {
		byte[] data;
		boolean done;

		public void OnComplete(String strLink, String strData, byte[] bytData) {
			data = bytData;
			done = true;
		}

		public void OnTimeout(String strLink, String strData) {
			done = true;
		}
	}

	/** A task's data is posted, and a fetch of the same URL without data is queued as a task of its own. */
	@Test
	public void aTasksDataIsPostedAndAFetchOfTheSameUrlIsQueuedToo() {
		WebTaskManager tasks = new WebTaskManager(1);
		Result posted = new Result(), fetched = new Result();
		String body = "{\"action\":2004,\"news\":101,\"to\":3}";
		tasks.AddWebTask(API, body, posted);
		tasks.AddWebTask(API, null, fetched);
		waitFor("both tasks", () -> posted.done && fetched.done);
		assertEquals(java.util.List.of(body), server.requestBodies());
		assertEquals("{\"data\":\"ok\"}", new String(posted.data, StandardCharsets.UTF_8));
	}

	/** A task without a callback still finishes, so the one queued behind it runs. */
	@Test
	public void aTaskWithoutACallbackLetsTheNextOneRun() {
		WebTaskManager tasks = new WebTaskManager(1);
		Result next = new Result();
		tasks.AddWebTask("http://img.newsapp.example/thumbs/t1.png", null, null);
		tasks.AddWebTask("http://img.newsapp.example/thumbs/t2.png", null, next);
		waitFor("the task behind it", () -> next.done);
		assertNotNull(next.data);
		assertEquals(0, tasks.getTaskCount());
	}
}
