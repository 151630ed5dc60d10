/*
 * Tests HDJSONBean's accessors on a reply that DataLoader really fetched and parsed. It covers
 * dataToObject into models filled by public fields, package-private fields or setters,
 * dataToObjectList, dataToString and raw values from getData. load() serves one fixed JSON body
 * from a loopback HttpServer on a free port, points EveApplication.remoteURL at it, posts once and
 * stops the server.
 */
package com.valvalio.mobile.personal.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.rservice.DataLoader;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.common.model.User;
import com.valvalio.mobile.personal.client.service.model.BillInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HDJSONBean's conversions of a reply parsed by DataLoader (in this package for the package-private ReInfo). */
@RunWith(RobolectricTestRunner.class)
public class HDJSONBeanTest {

	/**
	 * Written with single quotes for readability; load() turns them into double quotes.
	 * versionCode is a JSON number and forceUpdateFlag a JSON boolean, so the type checks below
	 * have something to test.
	 */
	private static final String REPLY = "{'success':true,'errCode':'','errMsg':'','data':{"
			+ "'user':{'custName':'张三','phoneNum':'13800000001','vip':1},"
			+ "'reInfo':{'status':'0','errMsg':'ok'},"
			+ "'bill':{'month':'201501','payFee':'56.80'},"
			+ "'billInfo':[{'month':'201501','payFee':'1'},{'month':'201502','payFee':'2'}],"
			+ "'empty':[],'tn':'T123','status':'0','versionCode':12,'forceUpdateFlag':false}}";

	private static HDJSONBean load() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			// The length is taken from the UTF-8 bytes, not the characters, because the reply
			// holds non-ASCII text.
			byte[] b = REPLY.replace('\'', '"').getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		EveApplication.remoteURL = "http://127.0.0.1:" + s.getAddress().getPort();
		try {
			return new DataLoader<HDJSONBean>().doPost("/a.do", new HashMap<String, String>(), "", HDJSONBean.class);
		} finally {
			// Runs after doPost has returned the parsed bean, so stopping at once loses nothing.
			s.stop(0);
		}
	}

	@Test
	public void dataToObjectFillsFieldPackagePrivateAndSetterModels() throws Exception {
		HDJSONBean json = load();
		User user = json.dataToObject("user", User.class);
		assertEquals("张三", user.custName);
		assertEquals("13800000001", user.phoneNum);
		// ReInfo is package-private, which is why this test lives in the login package.
		assertEquals("0", json.dataToObject("reInfo", ReInfo.class).status);
		assertEquals("56.80", json.dataToObject("bill", BillInfo.class).getPayFee());
		assertEquals("T123", json.dataToObject("tn", String.class));
		// A key missing from data gives null, not an empty object.
		assertNull(json.dataToObject("absent", User.class));
	}

	@Test
	public void listsAndRawValuesKeepTheirJsonTypes() throws Exception {
		HDJSONBean json = load();
		List<BillInfo> bills = json.dataToObjectList("billInfo", BillInfo.class);
		assertTrue(bills instanceof ArrayList);
		assertEquals("201502", bills.get(1).getMonth());
		// An empty JSON array and a missing key both come back as an empty ArrayList, never null.
		for (String key : new String[] { "empty", "absent" }) {
			List<BillInfo> none = json.dataToObjectList(key, BillInfo.class);
			assertTrue(none instanceof ArrayList && none.isEmpty());
		}
		assertEquals("0", json.dataToString("status"));
		// A JSON object given to dataToString comes back as a Map, not as a string.
		assertEquals("张三", ((Map<?, ?>) json.dataToString("user")).get("custName"));
		// The number 12 stays an Integer, not a Double or Long, while toString-then-parse works
		// for either.
		assertEquals(Integer.valueOf(12), json.getData().get("versionCode"));
		assertEquals(12, Integer.valueOf(json.getData().get("versionCode").toString()).intValue());
		assertEquals(Boolean.FALSE, json.getData().get("forceUpdateFlag"));
	}
}
