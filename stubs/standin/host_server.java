// Stand-in for the maker's notice, ad and banner servers (not reachable here): one small HTTP server on
// 127.0.0.1:80 that answers the code's own URLs (stubs/hosts points notice.example, ads.example and
// banner.example at it) from what it was given when started, and logs each request it gets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class host_server {
	public static String[] notice;	// version, title, body, link, link flag; null: no notice
	public static String[] order;	// the ad networks' order; null: no order
	public static String[] banner;	// url, img, ad_id; null: no banner
	public static boolean banner_host = true;	// false: the banner host answers nothing
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	static HttpServer server;

	public static synchronized void Start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", host_server::Answer);
			server.start();
		}
	}

	public static synchronized void Stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void Answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		log.add(path + "?" + body);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] out = null;
		if (path.equals("/apps/notice.php")) {
			String[] n = notice;
			if (n != null && Integer.parseInt(form.get("vv")) < Integer.parseInt(n[0])) {
				StringBuilder reply = new StringBuilder("@0@" + n[0] + "@");
				for (int i = 1; i <= 3; i++) {	// title, body and link go base64 URL-safe
					reply.append(Base64.getUrlEncoder().encodeToString(n[i].getBytes(StandardCharsets.UTF_8))).append('@');
				}
				out = reply.append(n[4]).append('@').toString().getBytes();
			} else {
				out = "@1@".getBytes();
			}
		} else if (path.equals("/ad/ad.php")) {
			String[] o = order;
			if (o == null) {
				out = "{\"result\":\"0\",\"err_text\":\"no order\"}".getBytes();
			} else {
				out = ("{\"result\":\"1\",\"item\":[{\"type\":\"" + String.join("\"},{\"type\":\"", o) + "\"}]}").getBytes();
			}
		} else if (path.equals("/ad/t_ad.php")) {
			String[] a = banner;
			if (form.containsKey("ad_id")) {
				out = "{}".getBytes();	// a click, kept in the log
			} else if (a != null) {
				out = ("{\"url\":\"" + a[0] + "\",\"img\":\"" + a[1] + "\",\"ad_id\":\"" + a[2] + "\"}").getBytes();
			}
		} else if (banner_host && banner != null && path.equals("/ad/" + banner[1] + ".jpg")) {
			out = Files.readAllBytes(new File("stubs/standin/banner.jpg").toPath());
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}
}
