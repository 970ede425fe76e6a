/*
 * 后台替身：代替应用自己的后台（URLConstant.BASE 与 BASE_VERSION 两个主机可都指向它），不是真正的后台。
 * 只在测试和启动程序里运行。状态全部在内存里，启动时从类路径资源 seed.json 载入（日期按今天现算）。
 * 请求：POST（也接受 GET），表单字段 params 为 JSON，查询串同样读取；回复一律 HTTP 200 的 JSON。
 * 需要令牌的接口：请求头 token 未知或与请求头 username（手机号）不符时，回复空内容（应用视为登录失效）。
 * 短信网关也是替身：只打印验证码，并留给测试用 lastCode(phone) 读取。
 * 微信服务器的支付通知：GET 或 POST 到 notifyUrlFor(prepayid) 给出的地址，参数 prepayid=预支付单号，
 * 回复微信格式的 XML（SUCCESS / FAIL）；同一预支付单只结算一次。
 */
package com.welrobex.renrenpark.server;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {
	// 短信网关替身发出的最后一条验证码，按手机号
	private static final Map<String, String> smsSent = new ConcurrentHashMap<>();
	// 周边停车场的搜索半径（公里）
	private static final double RADIUS_KM = 5;

	private HttpServer server;
	private JSONObject seed;
	private final Random random = new Random();
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> checkedPhones = new HashSet<>();
	private final Map<Integer, JSONObject> lots = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> products = new HashMap<>();
	private final Map<String, Integer> stock = new HashMap<>();
	private final Map<String, JSONObject> prepays = new HashMap<>();
	private final JSONArray cars = new JSONArray();
	private final JSONArray cardOrders = new JSONArray();
	private final JSONArray feedback = new JSONArray();
	private JSONArray orders;
	private String lastPrepayId;
	private int nextId = 1;

	/** 启动替身（port 为 0 时取任一空闲端口），载入种子数据 */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		InputStream in = StubServer.class.getClassLoader().getResourceAsStream("seed.json");
		s.seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		s.load();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** 短信网关替身发给该手机号的最后一个验证码，没有则为 null */
	public static String lastCode(String phone) {
		return smsSent.get(phone);
	}

	/** 用户余额，如 "200.00" */
	public synchronized String balance(String phone) {
		return users.get(phone).getString("account_balance");
	}

	/** 收到的意见反馈：feedback_type_id、user_name、content */
	public synchronized JSONArray feedback() {
		return feedback;
	}

	/** 最近一次微信统一下单的预支付单号 */
	public synchronized String lastPrepayId() {
		return lastPrepayId;
	}

	/** 微信服务器为该预支付单调用的通知地址 */
	public synchronized String notifyUrlFor(String prepayId) {
		return baseUrl() + "/WeiXin_AppPayController/" + prepays.get(prepayId).getString("kind") + "?prepayid=" + prepayId;
	}

	/** 只给测试用：改后台的最新版本号（种子为 1.1） */
	public synchronized void setLatestVersion(String version) {
		seed.getJSONObject("version").put("version", version);
	}

	private void load() {
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("phone"), u);
			for (Object c : (JSONArray) u.remove("cars")) {
				addCar(u.getString("phone"), (JSONObject) c);
			}
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Object o : seed.getJSONArray("lots")) {
			JSONObject lot = (JSONObject) o;
			lots.put(lot.getInteger("parking_key_id"), lot);
			if (lot.getJSONArray("products") == null) {
				continue;
			}
			for (Object po : lot.getJSONArray("products")) {
				JSONObject p = (JSONObject) po;
				p.put("parking_key_id", lot.get("parking_key_id"));
				products.put(p.getInteger("product_id"), p);
				// 从今天起一个月的每日库存
				int n = (Integer) p.remove("stock");
				JSONArray soldOut = (JSONArray) p.remove("sold_out");
				for (int i = 0; i <= 31; i++) {
					stock.put(p.get("product_id") + " " + shift(today, Calendar.DATE, i), soldOut != null && soldOut.contains(i) ? 0 : n);
				}
			}
		}
		// 停车订单的时间按现在推算（种子里 in/out 为相对现在的分钟数）
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		orders = seed.getJSONArray("orders");
		for (Object o : orders) {
			JSONObject r = (JSONObject) o;
			Integer in = (Integer) r.remove("in");
			Integer out = (Integer) r.remove("out");
			r.put("parking_name", lots.get(r.getInteger("parking_key_id")).getString("parking_name"));
			r.put("intime", f.format(new Date(now + in * 60000L)));
			r.put("outtime", out == null ? "" : f.format(new Date(now + out * 60000L)));
			r.put("duration", out == null ? "" : (out - in) / 60 + "小时" + (out - in) % 60 + "分钟");
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new HashMap<>();
		readForm(ex.getRequestURI().getRawQuery(), form);
		readForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
		String me = tokens.get(ex.getRequestHeaders().getFirst("token"));
		if (me != null && !me.equals(ex.getRequestHeaders().getFirst("username"))) {
			me = null;
		}
		Object reply;
		try {
			JSONObject p = form.containsKey("params") ? JSON.parseObject(form.get("params")) : new JSONObject();
			reply = answer(path, p, form, me);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = result(5000, "服务器错误");
		}
		System.out.println("【后台替身】" + path + " " + form);
		byte[] b = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", path.contains("NoticeOfPayment") ? "text/xml;charset=UTF-8" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private Object answer(String path, JSONObject p, Map<String, String> form, String me) {
		JSONObject r;
		JSONArray list = new JSONArray();
		// 不校验令牌的接口
		switch (path) {
		case "/UserController/search": {
			JSONObject u = users.get(p.getString("phone"));
			if (u == null) {
				return result(5003, "用户不存在");
			}
			if (!u.getString("pwd").equals(p.getString("pwd"))) {
				return result(5002, "用户名或密码不匹配");
			}
			r = ok(null);
			r.put("token", newToken(p.getString("phone")));
			return r;
		}
		case "/UserController/add": {
			String phone = p.getString("phone");
			if (users.containsKey(phone)) {
				return result(5012, "用户已存在");
			}
			if (!checkedPhones.remove(phone)) {
				return result(5015, "短消息校验失败");
			}
			JSONObject u = new JSONObject();
			u.put("phone", phone);
			u.put("pwd", p.getString("pwd"));
			u.put("account_balance", money(BigDecimal.ZERO));
			users.put(phone, u);
			return ok(null);
		}
		case "/IdentifyingCodeController/sendCode": {
			String phone = p.getString("phone");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			// 短信网关替身：不发短信，只打印并保存
			smsSent.put(phone, code);
			System.out.println("【短信网关替身】向 " + phone + " 发送验证码 " + code);
			return ok(null);
		}
		case "/IdentifyingCodeController/checkCode": {
			String phone = p.getString("phone");
			if (p.getString("code") == null || !p.getString("code").equals(codes.get(phone))) {
				return result(5015, "短消息校验失败");
			}
			codes.remove(phone);
			checkedPhones.add(phone);
			r = ok(null);
			r.put("token", newToken(phone));
			return r;
		}
		case "/UserController/findPassword": {
			// 令牌来自验证码校验；不符时不回复空内容（那会弹出登录失效）
			String phone = p.getString("user_phone");
			if (me == null || !me.equals(phone)) {
				return result(5015, "短消息校验失败");
			}
			if (!users.containsKey(phone)) {
				return result(5003, "用户不存在");
			}
			users.get(phone).put("pwd", p.getString("new_pwd"));
			return ok(null);
		}
		case "/Parking_LotController/findAround":
			for (JSONObject lot : lots.values()) {
				if (km(p.getDoubleValue("latitude"), p.getDoubleValue("longitude"), lot.getDoubleValue("latitude"), lot.getDoubleValue("longitude")) <= RADIUS_KM) {
					list.add(lot);
				}
			}
			return ok(list);
		case "/Parking_LotController/findByParking_lotID": {
			JSONObject lot = lots.get(p.getIntValue("parking_key_id"));
			return lot == null ? result(4000, "停车场不存在") : ok(lot);
		}
		case "/CheckVersionController/findNewVersion": {
			JSONObject v = seed.getJSONObject("version");
			if (compareVersion(v.getString("version"), p.getString("version")) <= 0) {
				return result(2001, "已是最新版本");
			}
			JSONObject o = v.clone();
			o.put("download_path", baseUrl() + v.getString("download_path"));
			return ok(o);
		}
		case "/WeiXin_AppPayController/feechargingNoticeOfPayment":
		case "/WeiXin_AppPayController/parkingfeeNoticeOfPayment":
		case "/WeiXin_AppPayController/parking_card_NoticeOfPayment":
			// WeChat's real payment notification is a signed XML POST body carrying out_trade_no
			// and total_fee, not a prepayid parameter; here any GET or POST naming a known
			// prepayid settles it, and no signature is checked.
			return settle(prepays.get(form.get("prepayid")));
		}
		// 以下接口都要有效令牌
		if (me == null) {
			return "";
		}
		JSONObject u = users.get(me);
		switch (path) {
		case "/UserController/update":
			if (u == null) {
				return result(5003, "用户不存在");
			}
			if (!u.getString("pwd").equals(p.getString("user_pwd"))) {
				return result(5002, "用户名或密码不匹配");
			}
			u.put("pwd", p.getString("new_pwd"));
			return ok(null);
		case "/Feedback_typeController/findAll":
			return ok(seed.getJSONArray("feedback_types"));
		case "/FeedbackController/add":
			r = new JSONObject();
			r.put("id", nextId++);
			r.put("feedback_type_id", p.getInteger("feedback_type_id"));
			r.put("user_name", me);
			r.put("content", p.getString("content"));
			feedback.add(r);
			return ok(null);
		case "/Service_callController/getServcie_call":
			r = ok(null);
			r.put("phone", seed.getString("service_phone"));
			return r;
		case "/AccountController/query_account_balance":
			r = new JSONObject();
			r.put("user_name", me);
			r.put("account_balance", u.getString("account_balance"));
			return ok(r);
		case "/AccountController/pay_balance":
			if (p.containsKey("order_num")) {
				// 停车费
				JSONObject o = order(me, p.getString("order_num"));
				if (o == null || o.getIntValue("status") != 1) {
					return result(4000, "订单不存在或已支付");
				}
				if (!pay(u, new BigDecimal(o.getString("charge")))) {
					return result(5008, "账户余额不足");
				}
				o.put("status", 2);
				return ok(null);
			} else {
				// 停车卡
				int pid = p.getIntValue("product_id");
				String bad = cardCheck(me, p, pid);
				if (bad != null) {
					return result(11002, bad);
				}
				JSONObject prod = products.get(pid);
				BigDecimal price = new BigDecimal(prod.getString("price")).multiply(new BigDecimal(prod.getIntValue("count") == 30 ? 1 : p.getJSONArray("target_date").size()));
				if (!pay(u, price)) {
					return result(5008, "账户余额不足");
				}
				buyCard(me, p, pid, "账户余额支付", price);
				return ok(null);
			}
		case "/OrderController/query_account_balance":
			return ok(mine(orders, me));
		case "/OrderController/query_account_balanceByNum":
		case "/AppServer/OrderController/query_have_in_handByOrder_num": {
			JSONObject o = order(me, p.getString("order_num"));
			return o == null ? result(4000, "订单不存在") : ok(o);
		}
		case "/CarController/findByUsername":
			return ok(mine(cars, me));
		case "/CarController/bindCar":
			for (Object o : cars) {
				if (((JSONObject) o).getString("plate_num").equals(p.getString("plate_num"))) {
					return result(7001, "此车牌号已经被绑定过");
				}
			}
			r = new JSONObject();
			r.put("plate_num", p.getString("plate_num"));
			r.put("plate_type", p.getString("plate_type"));
			addCar(me, r);
			return ok(null);
		case "/CarController/unbindCar":
			for (Object o : cars) {
				JSONObject c = (JSONObject) o;
				if (me.equals(c.getString("user_name")) && c.getString("plate_num").equals(p.getString("plate_num"))) {
					cars.remove(c);
					return ok(null);
				}
			}
			return result(4000, "车辆不存在");
		case "/WeiXin_AppPayController/unifiedorder": {
			JSONObject w = new JSONObject(p);
			w.put("user_name", me);
			String outTradeNo = p.getString("out_trade_no");
			if (p.containsKey("parkingcard_id")) {
				String bad = cardCheck(me, p, p.getIntValue("parkingcard_id"));
				if (bad != null) {
					return result(11002, bad);
				}
				w.put("kind", "parking_card_NoticeOfPayment");
			} else if (outTradeNo != null && !outTradeNo.equals("")) {
				JSONObject o = order(me, outTradeNo);
				if (o == null || o.getIntValue("status") != 1) {
					return result(4000, "订单不存在或已支付");
				}
				w.put("kind", "parkingfeeNoticeOfPayment");
			} else {
				w.put("kind", "feechargingNoticeOfPayment");
			}
			String id = "wx" + UUID.randomUUID().toString().replace("-", "");
			prepays.put(id, w);
			lastPrepayId = id;
			r = new JSONObject();
			// The appid and partnerid are fixed, and the reply has no sign, timestamp or package
			// field, whereas a real WeChat app payment request needs a sign computed with the
			// merchant key.
			r.put("appid", "wx0000000000000000");
			r.put("partnerid", "1900000000");
			r.put("prepayid", id);
			r.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			r.put("body", p.getString("body"));
			r.put("order_num", outTradeNo == null || outTradeNo.equals("") ? id : outTradeNo);
			return ok(r);
		}
		case "/PriceController/computation_price": {
			JSONObject prod = products.get(p.getIntValue("product_id"));
			if (prod == null) {
				return result(4000, "停车卡产品不存在");
			}
			r = new JSONObject();
			r.put("price", money(new BigDecimal(prod.getString("price")).multiply(new BigDecimal(p.getIntValue("count")))));
			return ok(r);
		}
		case "/InventoryController/search": {
			// 从所给日期起不满一个月的每日库存
			String from = day(p.getString("date"));
			String to = shift(from, Calendar.MONTH, 1);
			for (String d = from; d.compareTo(to) < 0; d = shift(d, Calendar.DATE, 1)) {
				Integer n = stock.get(p.getIntValue("product_id") + " " + d);
				if (n != null) {
					r = new JSONObject();
					r.put("date", d);
					r.put("residue", n);
					list.add(r);
				}
			}
			return ok(list);
		}
		case "/OrderController/query_parking_card_order":
			return ok(mine(cardOrders, me));
		case "/OrderController/before_parking_card_order": {
			String bad = cardCheck(me, p, p.getIntValue("product_id"));
			return bad == null ? ok(null) : result(11002, bad);
		}
		}
		return result(4000, "未知接口");
	}

	// 微信支付通知：充值入账、停车费订单置为已支付或生成停车卡订单
	private String settle(JSONObject w) {
		if (w == null) {
			return "<xml><return_code><![CDATA[FAIL]]></return_code></xml>";
		}
		if (!w.getBooleanValue("paid")) {
			w.put("paid", true);
			String me = w.getString("user_name");
			// The amount comes from the total_fee the app itself sent to unifiedorder, moved from
			// fen to yuan, not from an amount WeChat reports as actually paid.
			BigDecimal fee = new BigDecimal(w.getString("total_fee")).movePointLeft(2);
			if (w.getString("kind").startsWith("feecharging")) {
				JSONObject u = users.get(me);
				u.put("account_balance", money(new BigDecimal(u.getString("account_balance")).add(fee)));
			} else if (w.getString("kind").startsWith("parkingfee")) {
				order(me, w.getString("out_trade_no")).put("status", 2);
			} else {
				buyCard(me, w, w.getIntValue("parkingcard_id"), "微信支付", fee);
			}
		}
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>";
	}

	// 购卡前检查：车辆是用户的，产品属于该车场，每个日期都有库存；通过时返回 null
	private String cardCheck(String me, JSONObject p, int productId) {
		JSONObject prod = products.get(productId);
		if (car(me, p.getIntValue("plate_id")) == null) {
			return "请先绑定车辆";
		}
		if (prod == null || prod.getIntValue("parking_key_id") != p.getIntValue("paking_key_id")) {
			return "停车卡产品不存在";
		}
		for (Object d : p.getJSONArray("target_date")) {
			Integer n = stock.get(productId + " " + day((String) d));
			if (n == null || n <= 0) {
				return d + " 已售罄";
			}
		}
		return null;
	}

	// 扣减每个日期的库存并记下停车卡订单
	private void buyCard(String me, JSONObject p, int productId, String paytype, BigDecimal charge) {
		JSONObject prod = products.get(productId);
		JSONArray dates = p.getJSONArray("target_date");
		for (Object d : dates) {
			String k = productId + " " + day((String) d);
			stock.put(k, stock.get(k) - 1);
		}
		int days = prod.getIntValue("count") == 30 ? 30 : dates.size();
		String first = day(dates.getString(0));
		JSONObject c = new JSONObject();
		c.put("user_name", me);
		c.put("status", 2);
		c.put("status_name", "已支付");
		c.put("product_response", prod);
		c.put("count", days);
		c.put("parking_name", lots.get(prod.getIntValue("parking_key_id")).getString("parking_name"));
		c.put("plate_num", car(me, p.getIntValue("plate_id")).getString("plate_num"));
		c.put("starttime", first + " " + prod.getString("starttime"));
		c.put("endtime", shift(first, Calendar.DATE, days) + " " + prod.getString("endtime"));
		c.put("paytype", paytype);
		c.put("charge", money(charge));
		c.put("target_date", dates);
		cardOrders.add(0, c);
	}

	private boolean pay(JSONObject u, BigDecimal amount) {
		BigDecimal balance = new BigDecimal(u.getString("account_balance"));
		if (balance.compareTo(amount) < 0) {
			return false;
		}
		u.put("account_balance", money(balance.subtract(amount)));
		return true;
	}

	private void addCar(String phone, JSONObject car) {
		car.put("plate_id", nextId++);
		car.put("user_name", phone);
		cars.add(car);
	}

	private JSONObject car(String me, int plateId) {
		for (Object o : cars) {
			JSONObject c = (JSONObject) o;
			if (me.equals(c.getString("user_name")) && c.getIntValue("plate_id") == plateId) {
				return c;
			}
		}
		return null;
	}

	// 某个用户名下的记录
	private static JSONArray mine(JSONArray all, String me) {
		JSONArray list = new JSONArray();
		for (Object o : all) {
			if (me.equals(((JSONObject) o).getString("user_name"))) {
				list.add(o);
			}
		}
		return list;
	}

	private JSONObject order(String me, String orderNum) {
		for (Object o : orders) {
			JSONObject r = (JSONObject) o;
			if (me.equals(r.getString("user_name")) && r.getString("order_num").equals(orderNum)) {
				return r;
			}
		}
		return null;
	}

	private String newToken(String phone) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, phone);
		return t;
	}

	private static JSONObject result(int code, String content) {
		JSONObject r = new JSONObject();
		r.put("result_code", code);
		r.put("content", content);
		return r;
	}

	private static JSONObject ok(Object object) {
		JSONObject r = result(2000, "成功");
		if (object != null) {
			r.put("object", object);
		}
		return r;
	}

	// 金额一律两位小数，如 "200.00"
	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// 日期规范成 yyyy-MM-dd（也接受 yyyy-M-d 和带时间的写法）
	private static String day(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.format(f.parse(s));
		} catch (ParseException e) {
			throw new IllegalArgumentException(s);
		}
	}

	private static String shift(String day, int field, int n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(f.parse(day));
		} catch (ParseException e) {
			throw new IllegalArgumentException(day);
		}
		c.add(field, n);
		return f.format(c.getTime());
	}

	// 两点间球面距离（公里）
	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	// 按点分的各段数字比较版本号，非数字的段当作 0
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = versionPart(x, i) - versionPart(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] v, int i) {
		return i < v.length && v[i].matches("\\d{1,9}") ? Integer.parseInt(v[i]) : 0;
	}

	private static void readForm(String s, Map<String, String> form) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}
}
