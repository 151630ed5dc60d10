/*
 * Stand-in for the operator's server that the app talks to (the /outinterfaces/... actions, the ad
 * pictures, the web pay page). It is not the real back end: a small in-memory replacement for tests and
 * for running the app, seeded from stubs/server/seed.json. Its pay orders and pay pages take no money.
 */
package com.valvalio.mobile.stub.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 运营商服务端替身：内存状态，按请求计算应答。
 * Start with {@link #start(int)}, point the app's remoteURL at {@link #baseUrl()}, {@link #stop()} when done.
 */
public class OperatorServer {

	/** Seed file, relative to the working directory (the project root). */
	public static final String SEED = "stubs/server/seed.json";

	private static final String SESSION = "JSESSIONID";
	private static final String LOGINED = "HAS_LOGINED";
	private static final String LOST = "12234";
	private static final String RESULT_ACTIVITY = "com.valvalio.mobile.personal.client.service.activity.pay.MPayResultActivity";
	private static final ObjectMapper JSON = new ObjectMapper().setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL)
			.configure(JsonParser.Feature.ALLOW_COMMENTS, true);

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final Seed seed;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private final Random random = new Random();
	private int seq;

	private OperatorServer(int port, Seed seed) throws IOException {
		this.seed = seed;
		for (Account a : seed.accounts) {
			accounts.put(a.phoneNum, a);
		}
		condIds(seed.offers);
		condIds(seed.addBags);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "operator-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port), state fresh from the seed file. */
	public static OperatorServer start(int port) throws IOException {
		Seed seed = JSON.readValue(new File(SEED), Seed.class);
		OperatorServer s = new OperatorServer(port, seed);
		s.http.start();
		return s;
	}

	/** e.g. http://127.0.0.1:40123 (no trailing slash, like the app's remoteURL). */
	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		OperatorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Operator server stand-in at " + s.baseUrl());
		Thread.currentThread().join();
	}

	// ---- state a test reads or sets ----

	/** Balance in yuan, e.g. "56.80". */
	public synchronized String balance(String phone) {
		return money(account(phone).balance);
	}

	public synchronized void setBalance(String phone, String balance) {
		account(phone).balance = new BigDecimal(balance);
	}

	/** Allowances as queryFreeResource answers them (voice/message/flow total and remain). */
	public synchronized Map<String, Object> freeResource(String phone) {
		return freeResource(account(phone));
	}

	/** Ordered offers as queryOffer answers them (offerId, offerName, offerType "1"/"0", effDate). */
	public synchronized List<Map<String, Object>> orderedOffers(String phone) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> o : account(phone).ordered) {
			list.add(new LinkedHashMap<String, Object>(o));
		}
		return list;
	}

	public synchronized String password(String phone) {
		return account(phone).password;
	}

	/** The code randomValidateSend last issued for the number, or null. */
	public synchronized String resetCode(String phone) {
		return resetCodes.get(phone);
	}

	/** Contact details (Linker, LinkerPhone, Email, RegType, RegNbr). */
	public synchronized Map<String, String> contact(String phone) {
		return new LinkedHashMap<String, String>(account(phone).contact);
	}

	/** "3" normal, "1" reported lost, "4" stopped. */
	public synchronized String lossStatus(String phone) {
		return account(phone).lossStatus;
	}

	public synchronized boolean roaming(String phone) {
		return account(phone).roaming;
	}

	public synchronized boolean longDistance(String phone) {
		return account(phone).longDistance;
	}

	public synchronized boolean simActive(String phone) {
		Sim sim = account(phone).sim;
		return sim != null && sim.active;
	}

	public synchronized boolean cardUsed(String cardNo) {
		return card(cardNo).used;
	}

	/** Pay orders made so far (orderId, phone, amount, channel, status "unpaid"). */
	public synchronized List<Map<String, Object>> payOrders() {
		return new ArrayList<Map<String, Object>>(orders);
	}

	public synchronized boolean loggedIn(String phone) {
		return sessions.containsValue(phone);
	}

	public synchronized void setLatestVersion(int versionCode, boolean force) {
		seed.version.versionCode = versionCode;
		seed.version.forceUpdateFlag = force;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Call c = new Call(ex);
			synchronized (this) {
				c.phone = sessions.get(c.cookie(SESSION));
				if (c.phone == null) {
					c.phone = sessions.get(c.cookie(LOGINED));
				}
				try {
					route(c);
				} catch (Refused e) {
					c.json(e.reply);
				}
			}
			c.send();
		} catch (Exception e) {
			e.printStackTrace();
			Map<String, Object> r = envelope(false, "500", "服务器内部错误", data());
			byte[] b = JSON.writeValueAsBytes(r);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	private void route(Call c) throws IOException {
		String p = c.path;
		if (p.startsWith("/pic/")) {
			picture(c, p.substring(5));
			return;
		}
		if (p.equals("/download/latest.html")) {
			c.html("<p>掌上营业厅最新版本：" + seed.version.versionCode + "</p>");
			return;
		}
		if ("GET".equals(c.method) && (p.endsWith("/HandPayOnlineAction/getUpay.do") || p.endsWith("/MobilePayOnlineAction/alipayWap.do"))) {
			payPage(c);
			return;
		}
		String a = p.startsWith("/outinterfaces/") ? p.substring("/outinterfaces".length()) : p;
		Map<String, Object> r;
		if (a.equals("/aiagent/version/VersionAction/latest.do")) {
			r = latest(c);
		} else if (a.equals("/aiagent/pic/PicAction/getSwitchPics.do")) {
			r = pictures();
		} else if (a.equals("/aizt/login/LoginAction/login.do")) {
			r = login(c);
		} else if (a.equals("/aizt/logout/LogoutAction/logout.do")) {
			r = logout(c);
		} else if (a.equals("/aizt/login/PersonnelAction/getInformation.do")) {
			r = getInformation(c);
		} else if (a.equals("/aizt/login/PersonnelAction/modifyInformation.do")) {
			r = modifyInformation(c);
		} else if (a.equals("/aizt/replaceNum/action/ReplaceNumAction/randomValidateSend.do")) {
			r = randomValidateSend(c);
		} else if (a.equals("/aizt/password/action/PasswordAction/resetPlusPassword.do")) {
			r = resetPassword(c);
		} else if (a.equals("/aizt/password/action/PasswordAction/changeUserPassword.do")) {
			r = changePassword(c);
		} else if (a.equals("/aizt/balance/action/BalanceAction/queryBalanceDtl.do")) {
			r = balance(c);
		} else if (a.equals("/aizt/billquery/action/BillQueryAction/queryBill.do")) {
			r = bill(c);
		} else if (a.equals("/aizt/paymentHistory/action/PaymentHisAction/queryPaymentHis.do")) {
			r = paymentHistory(c);
		} else if (a.equals("/aizt/detailquery/action/DetailQueryAction/queryCallDetail.do")) {
			r = detail(c, "calllist");
		} else if (a.equals("/aizt/detailquery/action/DetailQueryAction/querySmsMmsDetail.do")) {
			r = detail(c, "smslist");
		} else if (a.equals("/aizt/detailquery/action/DetailQueryAction/queryNetDetail.do")) {
			r = detail(c, "netlist");
		} else if (a.equals("/aizt/freeResource/action/FreeResourceAction/queryFreeResource.do")) {
			r = remain(c);
		} else if (a.equals("/aizt/orderedOffer/action/OrderedOfferAction/queryOffer.do")) {
			r = orderedOffer(c);
		} else if (a.equals("/aizt/offerChange/action/AppOfferChangeAction/queryOfferType.do")) {
			r = ok(data("list", seed.offerTypes));
		} else if (a.equals("/aizt/offerChange/action/AppOfferChangeAction/queryOffers.do")) {
			r = ok(data("list", catalogue(seed.offers, c.get("condId"))));
		} else if (a.equals("/aizt/offerChange/action/AppOfferChangeAction/changeOffer.do")) {
			r = changeOffer(c, c.get("phoneNum"), c.get("offerId"));
		} else if (a.equals("/aizt/offerChange/action/AppOfferChangeAction/queryOfferDetail.do")) {
			r = ok(data("offer", find(seed.offers, c.get("crmId"))));
		} else if (a.equals("/aizt/addbag/action/AddBagAction/queryAvailableAddBag.do")) {
			r = ok(data("list", catalogue(seed.addBags, c.get("condId"))));
		} else if (a.equals("/aizt/addbag/action/AddBagAction/addBagOrder.do")) {
			r = addBag(c, c.get("phoneNum"), c.get("offerId"));
		} else if (a.equals("/aizt/addbag/action/AddBagAction/queryAddBagDetail.do")) {
			r = ok(data("offer", find(seed.addBags, c.get("crmId"))));
		} else if (a.equals("/aizt/fuelpac/action/FuelpacAction/list.do")) {
			r = c.phone == null ? lost(data("list", new ArrayList<Object>())) : ok(data("list", catalogue(seed.addBags, "")));
		} else if (a.equals("/aizt/fuelpac/action/FuelpacAction/order.do")) {
			r = addBag(c, c.get("phone"), c.get("bagId"));
		} else if (a.equals("/aizt/offerChange/action/NumberLossAction/init.do")) {
			r = lossInit(c);
		} else if (a.equals("/aizt/offerChange/action/NumberLossAction/submitLoss.do")) {
			r = submitLoss(c);
		} else if (a.equals("/aizt/offerChange/action/InternationDistanceAction/init.do")) {
			r = distanceInit(c);
		} else if (a.equals("/aizt/offerChange/action/InternationDistanceAction/submitBusi.do")) {
			r = submitBusi(c, false);
		} else if (a.equals("/aizt/offerChange/action/InternationRoamAction/init.do")) {
			r = roamInit(c);
		} else if (a.equals("/aizt/offerChange/action/InternationRoamAction/submitBusi.do")) {
			r = submitBusi(c, true);
		} else if (a.equals("/aizt/flowtransfer/action/FlowTransferAction/canTransfer.do")) {
			r = spare(c, data("flowDonation", 0), "flowDonation");
		} else if (a.equals("/aizt/flowtransfer/action/FlowTransferAction/transfer.do")) {
			r = transfer(c);
		} else if (a.equals("/aizt/flowbuyback/action/FlowBuybackAction/canBuyback.do")) {
			r = spare(c, data("flowBack", 0, "price", seed.buybackPrice), "flowBack");
		} else if (a.equals("/aizt/flowbuyback/action/FlowBuybackAction/buyback.do")) {
			r = buyback(c);
		} else if (a.equals("/aizt/offerChange/action/MenuChangeAction/init.do")) {
			r = menu(c);
		} else if (a.equals("/aizt/activeNum/action/ActiveNumAction/queryNonActives.do")) {
			r = queryNonActives(c);
		} else if (a.equals("/aizt/activeNum/action/ActiveNumAction/activeCardByNum.do")) {
			r = activateSim(c);
		} else if (a.equals("/aizt/mobilePayOnline/action/HandPayOnlineAction/checkPhone.do")) {
			r = checkPhone(c);
		} else if (a.equals("/aizt/mobilePayOnline/action/HandPayOnlineAction/getTn.do")) {
			r = order(c, c.get("phoneNum"), c.get("txnAmt"), "unionpay", "tn");
		} else if (a.equals("/aizt/mobilePayOnline/action/HandPayOnlineAction/getUpay.do")) {
			r = order(c, c.get("rechargePhone"), c.get("rechargePrice"), "upay", "payOrderId");
		} else if (a.equals("/aizt/mobilePayOnline/action/MobilePayOnlineAction/CreatePayOrdForAlipayWap.do")) {
			r = order(c, c.get("rechargePhone"), c.get("rechargePrice"), "alipay", "payOrderId");
		} else if (a.equals("/aizt/mobilePayOnline/action/MobilePayOnlineAction/mobilePay.do")) {
			r = order(c, c.get("rechargePhone"), c.get("rechargePrice"), "yspay", "TradeSn");
		} else if (a.equals("/aiagent/recharge/Action/AccountRechargeAction/rechargeCard.do")) {
			r = rechargeCard(c);
		} else {
			c.status = 404;
			r = envelope(false, "404", "接口不存在: " + p, data());
		}
		c.json(r);
	}

	// ---- start-up and account ----

	private Map<String, Object> latest(Call c) {
		Version v = seed.version;
		if (!v.appCode.equals(c.get("appCode"))) {
			return fail(data(), "未知应用: " + c.get("appCode"));
		}
		return ok(data("versionCode", v.versionCode, "forceUpdateFlag", v.forceUpdateFlag, "downloadUrl", absolute(v.downloadUrl)));
	}

	private Map<String, Object> pictures() {
		List<String> urls = new ArrayList<String>();
		for (Picture p : seed.pictures) {
			urls.add(base + "/pic/" + p.file);
		}
		return ok(data("urllist", urls));
	}

	private Map<String, Object> login(Call c) {
		Account a = accounts.get(c.get("phoneNum").trim());
		if (a == null || !a.password.equals(c.get("password"))) {
			return fail(data(), "手机号码或服务密码错误");
		}
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(++seq);
		sessions.put(id, a.phoneNum);
		c.setCookies.add(SESSION + "=" + id + "; Path=/");
		c.setCookies.add(LOGINED + "=" + id + "; Path=/");
		return ok(data("user", data("custName", a.custName, "phoneNum", a.phoneNum, "certNo", a.certNo, "currentDate", seed.today)));
	}

	private Map<String, Object> logout(Call c) {
		sessions.remove(c.cookie(SESSION));
		sessions.remove(c.cookie(LOGINED));
		c.setCookies.add(SESSION + "=; Path=/; Max-Age=0");
		c.setCookies.add(LOGINED + "=; Path=/; Max-Age=0");
		return ok(data());
	}

	private Map<String, Object> getInformation(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("map", new LinkedHashMap<String, String>(a.contact));
		return ok(d);
	}

	private Map<String, Object> modifyInformation(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("serviceNum"));
		a.contact.put("Linker", c.get("contactName"));
		a.contact.put("LinkerPhone", c.get("contactPhone"));
		a.contact.put("Email", c.get("contactEmail"));
		d.put("status", "success");
		return ok(d);
	}

	private Map<String, Object> randomValidateSend(Call c) {
		Map<String, Object> d = data();
		String phone = c.get("phoneNum").trim();
		known(d, phone);
		String code = String.format("%06d", random.nextInt(1000000));
		resetCodes.put(phone, code);
		// 短信下发由本替身模拟：验证码打印在控制台
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		d.put("status and code", "success" + code);
		return ok(d);
	}

	private Map<String, Object> resetPassword(Call c) {
		String phone = c.get("phoneNum").trim();
		Account a = accounts.get(phone);
		String code = resetCodes.get(phone);
		String status = "fail";
		String msg;
		if (a == null) {
			msg = "非本网用户";
		} else if (code == null) {
			msg = "请先获取验证码";
		} else if (!code.equals(c.get("racode").trim())) {
			msg = "验证码错误";
		} else if (!c.get("pwd").matches("\\d{6}")) {
			msg = "密码须为六位数字";
		} else {
			a.password = c.get("pwd");
			resetCodes.remove(phone);
			status = "success";
			msg = "重置密码成功";
		}
		return ok(data("reInfo", data("status", status, "errMsg", msg)));
	}

	private Map<String, Object> changePassword(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		String status;
		if (!"3".equals(a.lossStatus)) {
			status = "1";
		} else if (!a.password.equals(c.get("oldPwd"))) {
			status = "原密码错误";
		} else if (!c.get("newPwd").matches("\\d{6}")) {
			status = "新密码须为六位数字";
		} else {
			a.password = c.get("newPwd");
			status = "success";
		}
		d.put("status", status);
		return ok(d);
	}

	// ---- queries ----

	private Map<String, Object> balance(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("feeInfo", data("balance", money(a.balance), "costFee", money(billTotal(a, month(seed.today)))));
		return ok(d);
	}

	private Map<String, Object> bill(Call c) {
		Map<String, Object> d = data("billDetail", new ArrayList<Object>());
		Account a = caller(c, d, c.get("phoneNum"));
		String m = c.get("month");
		if (!m.isEmpty() && !m.matches("\\d{6}")) {
			return fail(d, "月份格式不正确");
		}
		// 不带月份为本月实时账单，此时 billInfo 不带 month
		String key = m.isEmpty() ? month(seed.today) : m;
		d.put("billInfo", m.isEmpty() ? data("payFee", money(billTotal(a, key))) : data("month", m, "payFee", money(billTotal(a, key))));
		if (a.bills.containsKey(key)) {
			d.put("billDetail", a.bills.get(key));
		}
		return ok(d);
	}

	private Map<String, Object> paymentHistory(Call c) {
		Map<String, Object> d = data("recordList", new ArrayList<Object>(), "billDetail", new ArrayList<Object>());
		Account a = caller(c, d, c.get("phoneNum"));
		String m = c.get("month");
		if (!m.matches("\\d{6}")) {
			return fail(d, "月份格式不正确");
		}
		d.put("recordList", inMonth(a.payments, "chargeTime", m));
		d.put("billInfo", data("month", m, "payFee", money(billTotal(a, m))));
		if (a.bills.containsKey(m)) {
			d.put("billDetail", a.bills.get(m));
		}
		return ok(d);
	}

	private Map<String, Object> detail(Call c, String key) {
		Map<String, Object> d = data(key, new ArrayList<Object>());
		Account a = caller(c, d, c.get("phoneNum"));
		String m = c.get("billCycle");
		if (!m.matches("\\d{6}")) {
			return fail(d, "账期格式不正确");
		}
		List<LinkedHashMap<String, String>> all = key.equals("calllist") ? a.calls : key.equals("smslist") ? a.sms : a.net;
		d.put(key, inMonth(all, "startTime", m));
		return ok(d);
	}

	private Map<String, Object> remain(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("freeResource", freeResource(a));
		return ok(d);
	}

	private Map<String, Object> orderedOffer(Call c) {
		Map<String, Object> d = data("infoList", new ArrayList<Object>());
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("infoList", a.ordered);
		return ok(d);
	}

	// ---- offers and add-on bags ----

	/** changeOffer: the plan (an offer of the catalogue) replaces the current plan. */
	private Map<String, Object> changeOffer(Call c, String phone, String offerId) {
		Map<String, Object> d = data();
		Account a = caller(c, d, phone);
		Map<String, Object> plan = find(seed.offers, offerId);
		if (plan == null) {
			return ok(data("retCode", "9999", "retMsg", "套餐变更失败", "errMsg", "套餐不存在: " + offerId));
		}
		if (a.ordered(offerId) != null) {
			return ok(data("retCode", "9001", "retMsg", "该套餐已订购", "errMsg", "已订购"));
		}
		for (int i = a.ordered.size() - 1; i >= 0; i--) {
			if (find(seed.offers, a.ordered.get(i).get("offerId")) != null) {
				a.ordered.remove(i);
			}
		}
		a.ordered.add(0, ordered(plan));
		return ok(data("retCode", "0000", "retMsg", "套餐变更成功，当前套餐：" + plan.get("planName")));
	}

	/** addBagOrder / fuelpac order: the bag joins the ordered offers and adds its allowance. */
	private Map<String, Object> addBag(Call c, String phone, String bagId) {
		Map<String, Object> d = data();
		Account a = caller(c, d, phone);
		Map<String, Object> bag = find(seed.addBags, bagId);
		if (bag == null) {
			return ok(data("retCode", "9999", "retMsg", "加油包订购失败", "errMsg", "加油包不存在: " + bagId));
		}
		if (a.ordered(bagId) != null) {
			return ok(data("retCode", "9001", "retMsg", "您已订购该加油包", "errMsg", "已订购"));
		}
		a.ordered.add(ordered(bag));
		return ok(data("retCode", "0000", "retMsg", "加油包订购成功：" + bag.get("planName")));
	}

	private LinkedHashMap<String, String> ordered(Map<String, Object> offer) {
		LinkedHashMap<String, String> o = new LinkedHashMap<String, String>();
		o.put("offerId", (String) offer.get("crmId"));
		o.put("offerName", (String) offer.get("planName"));
		o.put("offerType", "1");
		o.put("effDate", seed.today);
		return o;
	}

	/** Gives each entry that has none the condition code it is listed under. */
	private static void condIds(Map<String, List<LinkedHashMap<String, Object>>> all) {
		for (Map.Entry<String, List<LinkedHashMap<String, Object>>> e : all.entrySet()) {
			for (Map<String, Object> o : e.getValue()) {
				if (!o.containsKey("condId")) {
					o.put("condId", e.getKey());
				}
			}
		}
	}

	/** The list of a condition code; "" gives the whole catalogue. */
	private static List<Map<String, Object>> catalogue(Map<String, List<LinkedHashMap<String, Object>>> all, String condId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<LinkedHashMap<String, Object>>> e : all.entrySet()) {
			if (condId.isEmpty() || e.getKey().equals(condId)) {
				list.addAll(e.getValue());
			}
		}
		return list;
	}

	private static Map<String, Object> find(Map<String, List<LinkedHashMap<String, Object>>> all, String crmId) {
		for (Map<String, Object> o : catalogue(all, "")) {
			if (o.get("crmId").equals(crmId)) {
				return o;
			}
		}
		return null;
	}

	// ---- business services ----

	private Map<String, Object> lossInit(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("status", a.lossStatus);
		return ok(d);
	}

	/** type "1" reports the number lost, "2" cancels. */
	private Map<String, Object> submitLoss(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		String type = c.get("type");
		String status = "success";
		if ("4".equals(a.lossStatus)) {
			status = "已停机不能办理挂失";
		} else if ("1".equals(type)) {
			if ("1".equals(a.lossStatus)) {
				status = "该号码已挂失";
			} else {
				a.lossStatus = "1";
			}
		} else if ("2".equals(type)) {
			if (!"1".equals(a.lossStatus)) {
				status = "该号码未挂失";
			} else {
				a.lossStatus = "3";
			}
		} else {
			status = "业务类型不正确";
		}
		d.put("status", status);
		return ok(d);
	}

	private Map<String, Object> distanceInit(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("list", a.longDistance ? "true" : "false");
		return ok(d);
	}

	private Map<String, Object> roamInit(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		d.put("list", a.roaming ? "cancle" : "ok");
		return ok(d);
	}

	/** International long distance or roaming: type "0" subscribes (needs expireDate), "1" cancels; list "0" = done. */
	private Map<String, Object> submitBusi(Call c, boolean roam) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phoneNum"));
		String type = c.get("type");
		boolean on = roam ? a.roaming : a.longDistance;
		String list = "0";
		if ("0".equals(type)) {
			if (on) {
				list = "您已开通该业务";
			} else if (!c.get("expireDate").matches("\\d{4}-\\d{2}-\\d{2}")) {
				list = "请选择到期日期";
			} else {
				on = true;
			}
		} else if ("1".equals(type)) {
			if (!on) {
				list = "您未开通该业务";
			} else {
				on = false;
			}
		} else {
			list = "业务类型不正确";
		}
		if (roam) {
			a.roaming = on;
			a.roamingDate = on ? c.get("expireDate") : null;
		} else {
			a.longDistance = on;
			a.longDistanceDate = on ? c.get("expireDate") : null;
		}
		d.put("list", list);
		return ok(d);
	}

	/** canTransfer / canBuyback: the whole MB of flow phone may give away or sell, under key. */
	private Map<String, Object> spare(Call c, Map<String, Object> d, String key) {
		Account a = caller(c, d, c.get("phone"));
		d.put(key, spareFlow(a));
		return ok(d);
	}

	/** Moves flowDonation MB of allowance from phone to phoneTo. */
	private Map<String, Object> transfer(Call c) {
		Map<String, Object> d = data();
		Account from = caller(c, d, c.get("phone"));
		Account to = accounts.get(c.get("phoneTo").trim());
		int mb = count(c.get("flowDonation"));
		if (to == null) {
			return fail(d, "受赠号码非本网用户");
		} else if (to == from) {
			return fail(d, "不能转赠给本机号码");
		} else if (mb <= 0) {
			return fail(d, "请输入正确的转赠流量");
		} else if (mb > spareFlow(from)) {
			return fail(d, "可转赠流量不足");
		}
		from.extraFlow -= mb;
		to.extraFlow += mb;
		d.put("flowDonation", spareFlow(from));
		return ok(d);
	}

	/** Turns flowBack MB of allowance into money at the buy-back price. */
	private Map<String, Object> buyback(Call c) {
		Map<String, Object> d = data();
		Account a = caller(c, d, c.get("phone"));
		int mb = count(c.get("flowBack"));
		if (mb <= 0) {
			return fail(d, "请输入正确的回购流量");
		} else if (mb > spareFlow(a)) {
			return fail(d, "可回购流量不足");
		}
		BigDecimal amount = BigDecimal.valueOf(seed.buybackPrice).multiply(BigDecimal.valueOf(mb)).setScale(2, RoundingMode.HALF_UP);
		a.extraFlow -= mb;
		a.balance = a.balance.add(amount);
		a.payments.add(payment(amount, "流量回购"));
		d.put("amount", money(amount));
		d.put("balance", money(a.balance));
		return ok(d);
	}

	/** "个人中心" menu: mainMenu = current plan, other entries offerId -> offerName. */
	private Map<String, Object> menu(Call c) {
		Map<String, Object> d = data("list", new LinkedHashMap<String, String>());
		Account a = caller(c, d, c.get("phoneNum"));
		Map<String, String> list = new LinkedHashMap<String, String>();
		list.put("mainMenu", "暂无主套餐");
		for (Map<String, String> o : a.ordered) {
			if (find(seed.offers, o.get("offerId")) != null) {
				list.put("mainMenu", o.get("offerName"));
			} else {
				list.put(o.get("offerId"), o.get("offerName"));
			}
		}
		d.put("list", list);
		return ok(d);
	}

	/** SIM card waiting for activation: {simNo, type} when phone and ID number match, {} when none. */
	private Map<String, Object> queryNonActives(Call c) {
		Map<String, Object> d = data();
		Account a = known(d, c.get("phoneNum").trim());
		if (!a.certNo.equalsIgnoreCase(c.get("phoneID").trim())) {
			return fail(d, "证件号码与开户信息不符");
		}
		if (a.sim != null && !a.sim.active) {
			d.put("simNo", a.sim.simNo);
			d.put("type", a.sim.type);
		}
		return ok(d);
	}

	private Map<String, Object> activateSim(Call c) {
		Map<String, Object> d = data();
		Account a = known(d, c.get("phoneNum").trim());
		if (a.sim == null || a.sim.active) {
			return fail(d, "暂无可以激活的SIM卡");
		}
		a.sim.active = true;
		d.put("simNo", a.sim.simNo);
		return ok(d);
	}

	// ---- payment ----

	private Map<String, Object> checkPhone(Call c) {
		if (accounts.containsKey(c.get("rechargePhone").trim())) {
			return ok(data("status", "success"));
		}
		return fail(data("status", "fail"), "非本网用户");
	}

	/** Makes an unpaid pay order and answers its id under the key the caller reads. */
	private Map<String, Object> order(Call c, String phone, String amount, String channel, String key) {
		Map<String, Object> d = data();
		caller(c, d, phone.trim());
		BigDecimal fee = amount(amount);
		if (fee == null) {
			return fail(d, "充值金额不正确");
		}
		Map<String, Object> o = newOrder(nextId(), phone.trim(), fee, channel);
		d.put(key, o.get("orderId"));
		return ok(d);
	}

	private Map<String, Object> newOrder(String id, String phone, BigDecimal fee, String channel) {
		Map<String, Object> o = data("orderId", id, "phone", phone, "amount", money(fee), "channel", channel, "status", "unpaid");
		orders.add(o);
		return o;
	}

	/** A recharge card adds its value to the balance of mobile, once. */
	private Map<String, Object> rechargeCard(Call c) {
		Map<String, Object> d = data();
		session(c, d);
		Account a = accounts.get(c.get("mobile").trim());
		Card card = card(c.get("cardNo").trim());
		BigDecimal value = amount(c.get("cardValue"));
		if (a == null) {
			return fail(d, "充值号码非本网用户");
		} else if (card == null || !card.cardPwd.equals(c.get("cardPwd").trim())) {
			return fail(d, "充值卡卡号或密码错误");
		} else if (card.used) {
			return fail(d, "该充值卡已使用");
		} else if (value != null && value.compareTo(card.value) != 0) {
			return fail(d, "充值卡面值不符，该卡面值为" + money(card.value) + "元");
		}
		card.used = true;
		a.balance = a.balance.add(card.value);
		a.payments.add(payment(card.value, "充值卡"));
		d.put("retCode", "0");
		d.put("retMsg", "充值成功，充值" + money(card.value) + "元，当前余额" + money(a.balance) + "元");
		return ok(d);
	}

	/** The web pay page (GET getUpay.do / alipayWap.do): shows the order, takes no money. */
	private void payPage(Call c) {
		String phone = c.get("rechargePhone").trim();
		String id = c.get("payOrderId").trim();
		BigDecimal fee = amount(c.get("rechargePrice"));
		StringBuilder b = new StringBuilder("<h3>手机充值</h3>");
		if (c.phone == null) {
			b.append("<p>登录已失效，请重新登录后再充值。</p>");
			b.append("<p><button onclick=\"if(window.android){android.back();}else{history.back();}\">返回</button></p>");
			c.html(b.toString());
			return;
		}
		if (!accounts.containsKey(phone)) {
			b.append("<p>充值号码 ").append(esc(phone)).append(" 非本网用户。</p>");
		} else if (fee == null) {
			b.append("<p>充值金额不正确。</p>");
		} else {
			Map<String, Object> o = null;
			for (Map<String, Object> x : orders) {
				if (x.get("orderId").equals(id)) {
					o = x;
				}
			}
			if (o == null) {
				o = newOrder(id.isEmpty() ? nextId() : id, phone, fee, "web");
			}
			b.append("<p>充值号码：").append(esc((String) o.get("phone"))).append("</p>");
			b.append("<p>充值金额：").append(esc((String) o.get("amount"))).append(" 元</p>");
			b.append("<p>订单号：").append(esc((String) o.get("orderId"))).append("</p>");
			b.append("<p>订单状态：未支付</p>");
			b.append("<p>本页不收取任何费用，返回后订单仍为未支付。</p>");
			id = (String) o.get("orderId");
		}
		Map<String, Object> extras = data("payOrderId", id);
		String redirect = str(data("action", RESULT_ACTIVITY, "flag", 1002, "data", extras));
		b.append("<p><button id=\"back\" onclick=\"done()\">返回商户</button></p>");
		b.append("<script>function done(){if(window.android){android.redirect(")
				.append(str(redirect).replace("<", "\\u003c"))
				.append(");android.finish();}else{history.back();}}</script>");
		c.html(b.toString());
	}

	private void picture(Call c, String file) throws IOException {
		for (Picture p : seed.pictures) {
			if (p.file.equals(file)) {
				c.type = "image/png";
				c.body = png(p.width, p.height, Integer.parseInt(p.color.substring(1), 16));
				return;
			}
		}
		c.status = 404;
		c.html("<p>not found</p>");
	}

	// ---- computations ----

	private Account account(String phone) {
		Account a = accounts.get(phone);
		if (a == null) {
			throw new IllegalArgumentException("no account " + phone);
		}
		return a;
	}

	/** Ends the request with lost(d) unless it carries a live session. */
	private static void session(Call c, Map<String, Object> d) {
		if (c.phone == null) {
			throw new Refused(lost(d));
		}
	}

	/** The account of phone; without one the request ends with fail(d, "非本网用户"). */
	private Account known(Map<String, Object> d, String phone) {
		Account a = accounts.get(phone);
		if (a == null) {
			throw new Refused(fail(d, "非本网用户"));
		}
		return a;
	}

	/** {@link #session} then {@link #known}: the opening of most actions. */
	private Account caller(Call c, Map<String, Object> d, String phone) {
		session(c, d);
		return known(d, phone);
	}

	private Card card(String cardNo) {
		for (Card k : seed.rechargeCards) {
			if (k.cardNo.equals(cardNo)) {
				return k;
			}
		}
		return null;
	}

	/** Allowance totals = plan + ordered bags (+ flow moved in or out); remain = total - used. */
	private Map<String, Object> freeResource(Account a) {
		double[] t = totals(a);
		return data("voiceTotalNum", num(t[0]), "voiceRemainNum", num(Math.max(0, t[0] - a.used.voice)),
				"messageTotalNum", num(t[1]), "messageRemainNum", num(Math.max(0, t[1] - a.used.message)),
				"flowTotalNum", num(t[2]), "flowRemainNum", num(Math.max(0, t[2] - a.used.flow)));
	}

	private double[] totals(Account a) {
		double[] t = new double[] {0, 0, a.extraFlow};
		for (Map<String, String> o : a.ordered) {
			Map<String, Object> offer = find(seed.offers, o.get("offerId"));
			if (offer == null) {
				offer = find(seed.addBags, o.get("offerId"));
			}
			if (offer != null && "1".equals(o.get("offerType"))) {
				t[0] += number(offer.get("callTime"));
				t[1] += number(offer.get("msgCount"));
				t[2] += number(offer.get("networkFlow"));
			}
		}
		return t;
	}

	/** Whole MB of flow left, which may be given away or bought back. */
	private int spareFlow(Account a) {
		return (int) Math.floor(Math.max(0, totals(a)[2] - a.used.flow));
	}

	private static BigDecimal billTotal(Account a, String month) {
		BigDecimal sum = BigDecimal.ZERO;
		List<LinkedHashMap<String, String>> items = a.bills.get(month);
		if (items != null) {
			for (Map<String, String> i : items) {
				if ("2".equals(i.get("itemLevel"))) {
					sum = sum.add(new BigDecimal(i.get("totalFee")));
				}
			}
		}
		return sum;
	}

	/** Records whose time field (yyyy-MM-dd ...) falls in month yyyyMM. */
	private static List<Map<String, String>> inMonth(List<LinkedHashMap<String, String>> all, String field, String month) {
		String prefix = month.substring(0, 4) + "-" + month.substring(4, 6);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : all) {
			if (r.get(field).startsWith(prefix)) {
				list.add(r);
			}
		}
		return list;
	}

	private LinkedHashMap<String, String> payment(BigDecimal amount, String method) {
		LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
		p.put("chargeAmount", money(amount));
		p.put("chargeMethod", method);
		p.put("chargeTime", seed.today + " " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
		return p;
	}

	private String nextId() {
		return seed.today.replace("-", "") + new SimpleDateFormat("HHmmss").format(new Date()) + String.format("%04d", ++seq);
	}

	private String absolute(String url) {
		return url.startsWith("/") ? base + url : url;
	}

	private static String month(String date) {
		return date.substring(0, 4) + date.substring(5, 7);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A positive amount of yuan, or null. */
	private static BigDecimal amount(String s) {
		try {
			BigDecimal v = new BigDecimal(s.trim());
			return v.signum() > 0 ? v : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A whole number of MB, or -1. */
	private static int count(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double number(Object s) {
		return s == null || "".equals(s) ? 0 : Double.parseDouble(s.toString());
	}

	private static String num(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String str(Object o) {
		try {
			return JSON.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- envelope ----

	private static Map<String, Object> data(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> envelope(boolean success, String code, String msg, Map<String, Object> data) {
		return data("success", success, "errCode", code, "errMsg", msg, "data", data);
	}

	private static Map<String, Object> ok(Map<String, Object> data) {
		return envelope(true, "0", "", data);
	}

	private static Map<String, Object> fail(Map<String, Object> data, String msg) {
		return envelope(false, "1", msg, data);
	}

	private static Map<String, Object> lost(Map<String, Object> data) {
		return envelope(false, LOST, "登录已失效，请重新登录", data);
	}

	/** A reply that ends the request early; serve sends it as it is. */
	private static class Refused extends RuntimeException {
		final Map<String, Object> reply;

		Refused(Map<String, Object> reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	/** Solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	// ---- one request ----

	private static class Call {
		final HttpExchange ex;
		final String method;
		final String path;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> cookies = new HashMap<String, String>();
		final List<String> setCookies = new ArrayList<String>();
		/** Number of the session the request carries, or null. */
		String phone;
		int status = 200;
		String type;
		byte[] body;

		Call(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase();
			// "//a", "a?" and "a??x=1" are the same path as "/a"
			String raw = ex.getRequestURI().toString();
			if (raw.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
				int i = raw.indexOf('/', raw.indexOf("//") + 2);
				raw = i < 0 ? "/" : raw.substring(i);
			}
			int q = raw.indexOf('?');
			String p = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
			path = p.startsWith("/") ? p : "/" + p;
			if (q >= 0) {
				form(raw.substring(q + 1).replace('?', '&'));
			}
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			form(new String(b.toByteArray(), "UTF-8"));
			List<String> headers = ex.getRequestHeaders().get("Cookie");
			if (headers != null) {
				for (String h : headers) {
					for (String kv : h.split(";")) {
						int e = kv.indexOf('=');
						if (e > 0) {
							cookies.put(kv.substring(0, e).trim(), kv.substring(e + 1).trim());
						}
					}
				}
			}
		}

		private void form(String s) throws IOException {
			for (String kv : s.split("&")) {
				if (kv.isEmpty()) {
					continue;
				}
				int e = kv.indexOf('=');
				String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
				params.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		}

		/** A field; missing, empty and "null" are all "". */
		String get(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v) ? "" : v;
		}

		String cookie(String name) {
			String v = cookies.get(name);
			return v == null ? "" : v;
		}

		void json(Map<String, Object> reply) throws IOException {
			type = "application/json;charset=UTF-8";
			body = JSON.writeValueAsBytes(reply);
		}

		void html(String content) {
			type = "text/html;charset=UTF-8";
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>掌上营业厅</title></head><body>"
					+ content + "</body></html>";
			try {
				body = page.getBytes("UTF-8");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		void send() throws IOException {
			for (String s : setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", s);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream o = ex.getResponseBody();
			o.write(body);
			o.close();
		}
	}

	// ---- seed (stubs/server/seed.json) ----

	static class Seed {
		public String today;
		public Version version;
		public List<Picture> pictures;
		public List<LinkedHashMap<String, String>> offerTypes;
		public LinkedHashMap<String, List<LinkedHashMap<String, Object>>> offers;
		public LinkedHashMap<String, List<LinkedHashMap<String, Object>>> addBags;
		public List<Card> rechargeCards;
		public double buybackPrice;
		public List<Account> accounts;
	}

	static class Version {
		public String appCode;
		public int versionCode;
		public boolean forceUpdateFlag;
		public String downloadUrl;
	}

	static class Picture {
		public String file;
		public String color;
		public int width;
		public int height;
	}

	static class Card {
		public String cardNo;
		public String cardPwd;
		public BigDecimal value;
		public boolean used;
	}

	static class Usage {
		public double voice;
		public double message;
		public double flow;
	}

	static class Sim {
		public String simNo;
		public String type;
		public boolean active;
	}

	static class Account {
		public String phoneNum;
		public String password;
		public String custName;
		public String certNo;
		public LinkedHashMap<String, String> contact = new LinkedHashMap<String, String>();
		public BigDecimal balance = BigDecimal.ZERO;
		public Usage used = new Usage();
		/** Flow (MB) given to (+) or from (-) this number by transfer and buy-back. */
		public int extraFlow;
		public List<LinkedHashMap<String, String>> ordered = new ArrayList<LinkedHashMap<String, String>>();
		/** "3" normal, "1" reported lost, "4" stopped. */
		public String lossStatus = "3";
		public boolean longDistance;
		public String longDistanceDate;
		public boolean roaming;
		public String roamingDate;
		public Sim sim;
		/** yyyyMM -> bill items {itemName, itemLevel, totalFee}. */
		public LinkedHashMap<String, List<LinkedHashMap<String, String>>> bills = new LinkedHashMap<String, List<LinkedHashMap<String, String>>>();
		public List<LinkedHashMap<String, String>> payments = new ArrayList<LinkedHashMap<String, String>>();
		public List<LinkedHashMap<String, String>> calls = new ArrayList<LinkedHashMap<String, String>>();
		public List<LinkedHashMap<String, String>> sms = new ArrayList<LinkedHashMap<String, String>>();
		public List<LinkedHashMap<String, String>> net = new ArrayList<LinkedHashMap<String, String>>();

		Map<String, String> ordered(String offerId) {
			for (Map<String, String> o : ordered) {
				if (o.get("offerId").equals(offerId)) {
					return o;
				}
			}
			return null;
		}
	}
}
