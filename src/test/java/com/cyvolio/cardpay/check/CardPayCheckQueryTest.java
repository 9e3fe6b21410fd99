/*
 * Calls CardPayCheck's card and pay queries against a running server that knows card C1001 and
 * order O2001. It also checks that getFormatTime works under concurrent use and that repeated
 * queries don't pile up open file descriptors. By pointing the QUERY_CARD and QUERY_PAY fields at
 * an in-process HTTP server, it checks that error statuses, empty or non-XML bodies and an N
 * answer without errcode all yield null.
 */
package com.cyvolio.cardpay.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

/** queryCard and queryPay against the stubs/ server that run-tests.sh starts, and against bad answers. */
public class CardPayCheckQueryTest {

	/**
	 * The server's handler thread reads these, so each answer call must come before the query it
	 * sets up.
	 */
	private static int status;
	private static String body;

	@Test
	public void queryCardReadsTheAnswer() {
		CardQueryRet card = CardPayCheck.queryCard("C1001");
		assertEquals("Y", card.getIsSuccess());
		assertEquals("C1001", card.getCardno());
		assertEquals("50", card.getPrice());
		// endtime and usetime stay in raw yyyyMMddHHmmss form, while queryPay returns its time
		// reformatted.
		assertEquals("20271231235959", card.getEndtime());
		assertEquals("1", card.getCardstatus());
		assertEquals("alice", card.getUserno());
		assertEquals("20261201103000", card.getUsetime());
		CardQueryRet unknown = CardPayCheck.queryCard("C9999");
		assertEquals("N", unknown.getIsSuccess());
		assertEquals("CARD_NOT_FOUND", unknown.getErrcode());
	}

	@Test
	public void queryPayReadsTheAnswer() {
		CardPayRet pay = CardPayCheck.queryPay("O2001");
		assertEquals("Y", pay.getIsSuccess());
		assertEquals("C1001", pay.getCardno());
		assertEquals("O2001", pay.getOrderId());
		assertEquals(10.5, pay.getOrderAmt(), 0);
		assertEquals(0.5, pay.getFareamt(), 0);
		assertEquals("P3001", pay.getCardpayId());
		// The raw 20261201103000 comes back with dashes and colons.
		assertEquals("2026-12-01 10:30:00", pay.getCardpayTime());
		assertEquals("1", pay.getPayresult());
		CardPayRet unknown = CardPayCheck.queryPay("O9999");
		assertEquals("N", unknown.getIsSuccess());
		assertEquals("ORDER_NOT_FOUND", unknown.getErrcode());
	}

	@Test
	public void payTimesFormatAcrossThreads() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> checks = new ArrayList<Future<Boolean>>();
		for (int i = 0; i < 2000; i++) {
			// Months cycle 1 to 12 and days 1 to 28, so every date exists; i = 13 gives month 2,
			// day 14, expecting 2026-02-14 10:30:00.
			int month = i % 12 + 1, day = i % 28 + 1;
			checks.add(pool.submit(() -> String.format("2026-%02d-%02d 10:30:00", month, day)
					.equals(CardPayCheck.getFormatTime(String.format("2026%02d%02d103000", month, day)))));
		}
		// shutdown still runs queued tasks, and get waits for each one. A task that threw fails
		// the test with ExecutionException.
		pool.shutdown();
		for (Future<Boolean> check : checks) {
			assertTrue(check.get());
		}
	}

	@Test
	public void queriesCloseTheirConnections() {
		// The cast only works where the JVM's bean implements the Unix interface; elsewhere it
		// throws ClassCastException.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			CardPayCheck.queryPay("O2001");
		}
		// Twenty queries that each kept a socket open would exceed the slack of 10.
		assertTrue(os.getOpenFileDescriptorCount() - open < 10);
	}

	@Test
	public void unusableAnswersGiveNull() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Length -1 tells HttpServer there is no body, since 0 would mean a chunked response.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The current values are saved and restored in finally, so later tests again reach the
		// configured addresses.
		Field cardUrl = CardPayCheck.class.getDeclaredField("QUERY_CARD");
		Field payUrl = CardPayCheck.class.getDeclaredField("QUERY_PAY");
		cardUrl.setAccessible(true);
		payUrl.setAccessible(true);
		Object card = cardUrl.get(null), pay = payUrl.get(null);
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		cardUrl.set(null, url);
		payUrl.set(null, url);
		try {
			// A 500 must give null even though the body is a well-formed N answer.
			answer(500, "<card><is_success>N</is_success><errcode>E</errcode></card>");
			assertNull(CardPayCheck.queryCard("C1001"));
			answer(200, "");
			assertNull(CardPayCheck.queryCard("C1001"));
			answer(200, "null");
			assertNull(CardPayCheck.queryPay("O2001"));
			// With errcode present, as for O9999 above, an N answer is returned rather than null.
			answer(200, "<order><is_success>N</is_success></order>");
			assertNull(CardPayCheck.queryPay("O2001"));
		} finally {
			cardUrl.set(null, card);
			payUrl.set(null, pay);
			server.stop(0);
		}
	}

	/**
	 * Sets what the handler sends for the next request.
	 */
	private static void answer(int answerStatus, String answerBody) {
		status = answerStatus;
		body = answerBody;
	}
}
