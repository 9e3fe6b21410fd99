/*
 * Stand-in for the card platform's two query interfaces (card query and pay query), which can't be had here.
 * JDK only. Run from the project's root:  java stubs/CardPlatformStub.java [data file]
 * It listens on the host, port and paths that src/main/resources/cardpay.properties names, checks bizsysno and
 * sign against biz_sys_no and biz_key there, and answers from stubs/cardplatform.properties or the file given.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CardPlatformStub {

	/** The first field is the request's key; the others are a data file row's values in order. */
	static final String[] CARD_FIELDS = {"cardno", "price", "endtime", "cardstatus", "useno", "usetime"};
	static final String[] ORDER_FIELDS = {"orderid", "cardno", "orderamt", "fareamt", "cardpayid", "cardpaytime", "payresult"};

	static Properties settings;
	static Properties data;

	public static void main(String[] args) throws Exception {
		settings = load("src/main/resources/cardpay.properties");
		data = load(args.length > 0 ? args[0] : "stubs/cardplatform.properties");
		URI cardUri = URI.create(settings.getProperty("query_card"));
		URI payUri = URI.create(settings.getProperty("query_pay"));
		HttpServer server = HttpServer.create(new InetSocketAddress(cardUri.getHost(), cardUri.getPort()), 0);
		server.createContext(cardUri.getPath(), ex -> answer(ex, "card", CARD_FIELDS));
		server.createContext(payUri.getPath(), ex -> answer(ex, "order", ORDER_FIELDS));
		server.start();
		System.out.println("card platform stub listening on " + cardUri.getHost() + ":" + cardUri.getPort());
	}

	static Properties load(String file) throws IOException {
		Properties props = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			props.load(in);
		}
		return props;
	}

	/** A known key (cardno or orderid, fields[0]) answers with its row of the data file, named by fields. */
	static void answer(HttpExchange ex, String root, String[] fields) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String bizsysno = form.get("bizsysno");
		String key = form.get(fields[0]);
		String row = data.getProperty(root + "." + key);
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><").append(root).append(">");
		String errcode = !settings.getProperty("biz_sys_no").equals(bizsysno) ? "BIZSYSNO_ERROR"
				: !md5("bizsysno=" + bizsysno + "&" + fields[0] + "=" + key + settings.getProperty("biz_key")).equals(form.get("sign")) ? "SIGN_ERROR"
				: row == null ? root.toUpperCase() + "_NOT_FOUND" : null;
		if (errcode != null) {
			xml.append("<is_success>N</is_success><errcode>").append(errcode).append("</errcode>");
		} else {
			xml.append("<is_success>Y</is_success>");
			String[] values = (key + "," + row).split(",", -1);
			for (int i = 0; i < fields.length; i++) {
				xml.append("<").append(fields[i]).append(">").append(values[i]).append("</").append(fields[i]).append(">");
			}
		}
		byte[] out = xml.append("</").append(root).append(">").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static String md5(String text) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
