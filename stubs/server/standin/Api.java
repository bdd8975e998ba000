package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The stand-in server's data and rules: every endpoint the app calls, answered from an in-memory
 * store that starts from stubs/server/seed.json. Records are plain maps whose keys are the app's
 * JSON keys. Callers hold the class lock (AppServer).
 */
final class Api {

	static final String BASE = "http://www.app-server.example/yicity_interface/";
	static final String MERCHANT = "mobile_user_business";
	static final long SMS_TTL = 10 * 60 * 1000L;
	static final Object UNKNOWN = new Object();

	static List<Map<String, Object>> users, classifys, shops, carousels;
	static final List<Map<String, Object>> replys = new ArrayList<>(), collections = new ArrayList<>(),
			discoverys = new ArrayList<>(), corrects = new ArrayList<>(), feedbacks = new ArrayList<>(),
			contacts = new ArrayList<>();
	static Map<String, Object> version;
	static String logo, serviceTel;
	/** phone → {code, time sent in ms} */
	static final Map<String, Object[]> sms = new HashMap<>();
	/** uploaded files by the last segment of their URL */
	static final Map<String, byte[]> files = new HashMap<>();
	static int nextId = 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** An uploaded file part. */
	record Part(String filename, byte[] data) {
	}

	/** An answer with a status code other than 200. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	@SuppressWarnings("unchecked")
	static void load(String text) {
		Map<String, Object> seed = (Map<String, Object>) java(new JsonParser().parse(text));
		users = (List<Map<String, Object>>) seed.get("users");
		classifys = (List<Map<String, Object>>) seed.get("classifys");
		shops = (List<Map<String, Object>>) seed.get("businesses");
		carousels = (List<Map<String, Object>>) seed.get("carousels");
		version = (Map<String, Object>) seed.get("version");
		logo = (String) seed.get("logo");
		serviceTel = (String) seed.get("service_tel");
	}

	/** The envelope for path "group/name" (without .action), or null for an unknown path. */
	static Map<String, Object> call(String action, Map<String, String> p, Map<String, Part> f) {
		Map<String, Object> r = new LinkedHashMap<>();
		try {
			Object o = answer(action, p, f);
			if (o == UNKNOWN)
				return null;
			r.put("statusCode", 200);
			r.put("message", "操作成功");
			r.put(o instanceof List ? "objects" : "object", o);
		} catch (Fail e) {
			r.put("statusCode", e.code);
			r.put("message", e.getMessage());
		}
		return r;
	}

	private static Object answer(String action, Map<String, String> p, Map<String, Part> f) {
		Map<String, Object> q = json(p.get("json"));
		switch (action) {
		case "foreground/initAppDD":
			return UUID.randomUUID().toString().replace("-", "");
		case "foreground/getSMSVerificationCode":
			return sendSms(s(q, "phone"));
		case "foreground/userRegister":
			return register(q, "mobile_user_common");
		case "foreground/businessRegister":
			return register(q, MERCHANT);
		case "foreground/userLogin":
			return out(login(q));
		case "foreground/businessLogin":
			return merchantLogin(q);
		case "foreground/authLogin":
			return authLogin(q);
		case "foreground/lookPwd":
			lookPwd(q);
			return null;
		case "foreground/updatePwd":
			return updatePwd(q);
		case "foreground/editUser":
			return editUser(q, f);
		case "foreground/saveFeedback":
			return saveFeedback(q);
		case "foreground/getMobileUserByName":
			return userInfo(q);
		case "foreground/getContactses":
			return getContacts(q);
		case "foreground/saveContacts":
			return saveContact(q);
		case "foreground/delContacts":
			contacts.remove(contact(q));
			return null;
		case "foreground/updateRemark":
			Map<String, Object> c = contact(q);
			put(c, "remark", s(q, "remark"));
			return contactOut(c);
		case "business/getClassifys":
			return getClassifys(q);
		case "business/getBusinesses":
			return page(getBusinesses(q), p);
		case "business/getBusinessForSearch":
			return page(search(q), p);
		case "business/getBusinessDetail":
			return detail(q);
		case "business/getReplys":
			return page(getReplys(q), p);
		case "business/saveReply":
			return saveReply(q);
		case "business/saveCollection":
			return saveCollection(q);
		case "business/getCollections":
			return page(getCollections(q), p);
		case "business/saveDiscovery":
			return saveDiscovery(q, f);
		case "business/getDiscoverys":
			return page(getDiscoverys(q), p);
		case "business/saveCorrect":
			return saveCorrect(q, f);
		case "business/getCorrects":
			return page(getCorrects(q), p);
		case "business/editBusiness":
			return editBusiness(q, f);
		case "business/bindBusiness":
			return bindBusiness(q);
		case "index/getIndexLogo":
			return logo;
		case "index/getCarouselAdvertisings":
			return carousels;
		case "other/getContact":
			return serviceTel;
		case "other/getVersion":
			return version;
		default:
			return UNKNOWN;
		}
	}

	// ---- users

	private static Object sendSms(String phone) {
		if (phone == null)
			throw new Fail(312, "手机号码为空");
		if (!phone.matches("1\\d{10}"))
			throw new Fail(310, "手机号码格式错误");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sms.put(phone, new Object[] { code, System.currentTimeMillis() });
		throw new Fail(441, "短信发送成功");
	}

	/** Checks the SMS code sent to phone; a code serves once. */
	private static void checkSms(Map<String, Object> q, String phone) {
		String code = s(q, "verificationCode");
		if (code == null)
			throw new Fail(304, "验证码为空");
		Object[] sent = sms.get(phone);
		if (sent == null || !sent[0].equals(code))
			throw new Fail(306, "验证码不正确");
		if (System.currentTimeMillis() - (Long) sent[1] > SMS_TTL)
			throw new Fail(305, "验证码已过期");
	}

	private static Object register(Map<String, Object> q, String type) {
		String name = s(q, "user_name"), pwd = s(q, "user_pwd"), phone = or(s(q, "phone"), name);
		if (name == null)
			throw new Fail(307, "用户名为空");
		if (pwd == null)
			throw new Fail(308, "密码为空");
		checkSms(q, phone);
		if (byName(name) != null)
			throw new Fail(309, "该用户名已被注册");
		sms.remove(phone);
		Map<String, Object> u = record("user_id");
		u.put("user_name", name);
		u.put("user_pwd", pwd);
		u.put("phone", phone);
		u.put("user_nick", or(s(q, "user_nick"), name));
		for (String k : new String[] { "open_id", "open_type", "sex", "image_url" })
			put(u, k, q.get(k));
		u.put("user_type", type);
		if (MERCHANT.equals(type))
			u.put("business_user_status", 1);
		users.add(u);
		return out(u);
	}

	private static Map<String, Object> login(Map<String, Object> q) {
		String name = s(q, "user_name"), pwd = s(q, "user_pwd");
		if (name == null)
			throw new Fail(307, "用户名为空");
		if (pwd == null)
			throw new Fail(308, "密码为空");
		Map<String, Object> u = byName(name);
		if (u == null)
			throw new Fail(310, "用户名错误");
		if (!pwd.equals(u.get("user_pwd")))
			throw new Fail(311, "密码错误");
		return u;
	}

	/** The merchant user, with the fields of its shop once bound (business_user_status 2). */
	private static Object merchantLogin(Map<String, Object> q) {
		Map<String, Object> u = login(q);
		if (!MERCHANT.equals(u.get("user_type")))
			throw new Fail(330, "对不起，您不是商家用户");
		Map<String, Object> r = new LinkedHashMap<>();
		Map<String, Object> b = find(shops, "business_id", i(u, "business_id"));
		if (b != null)
			r.putAll(shop(b, q));
		r.putAll(out(u));
		return r;
	}

	private static Object authLogin(Map<String, Object> q) {
		String openId = s(q, "open_id");
		if (openId == null)
			throw new Fail(336, "三方身份标识为空");
		if (s(q, "open_type") == null)
			throw new Fail(337, "三方登录类型为空");
		for (Map<String, Object> u : users)
			if (openId.equals(u.get("open_id")) && i(u, "open_type") == i(q, "open_type"))
				return out(u);
		throw new Fail(338, "用户不存在");
	}

	private static void lookPwd(Map<String, Object> q) {
		String name = or(s(q, "user_name"), s(q, "phone")), pwd = s(q, "user_pwd");
		if (name == null)
			throw new Fail(307, "用户名为空");
		if (pwd == null)
			throw new Fail(308, "密码为空");
		Map<String, Object> u = byName(name);
		if (u == null)
			throw new Fail(310, "用户名错误");
		String phone = or(s(q, "phone"), name);
		checkSms(q, phone);
		sms.remove(phone);
		u.put("user_pwd", pwd);
	}

	private static Object updatePwd(Map<String, Object> q) {
		Map<String, Object> u = user(q, "user_id");
		if (!u.get("user_pwd").equals(s(q, "user_pwd")))
			throw new Fail(311, "原密码错误");
		String pwd = s(q, "new_pwd");
		if (pwd == null)
			throw new Fail(308, "新密码为空");
		u.put("user_pwd", pwd);
		return out(u);
	}

	private static Object editUser(Map<String, Object> q, Map<String, Part> f) {
		Map<String, Object> u = user(q, "user_id");
		if (s(q, "user_nick") != null)
			u.put("user_nick", s(q, "user_nick"));
		if (f.containsKey("iconFile.upload"))
			u.put("image_url", save(f.get("iconFile.upload")));
		if (f.containsKey("bgFile.upload"))
			u.put("bg_image_url", save(f.get("bgFile.upload")));
		return out(u);
	}

	private static Object saveFeedback(Map<String, Object> q) {
		if (s(q, "text_content") == null)
			throw new Fail(322, "反馈内容为空");
		Map<String, Object> r = record("feedback_id");
		for (String k : new String[] { "user_id", "user_nick", "text_content" })
			put(r, k, q.get(k));
		feedbacks.add(r);
		return r.get("feedback_id");
	}

	private static Object userInfo(Map<String, Object> q) {
		Map<String, Object> u = user(q, "user_id"), r = new LinkedHashMap<>();
		for (String k : new String[] { "user_id", "user_name", "user_nick", "image_url", "user_type", "business_id" })
			put(r, k, u.get(k));
		return r;
	}

	// ---- contacts of a merchant user

	/** The merchant user of q's user_id, bound to a shop; else 400. */
	private static Map<String, Object> boundMerchant(Map<String, Object> q) {
		Map<String, Object> u = find(users, "user_id", i(q, "user_id"));
		if (u == null || i(u, "business_user_status") != 2)
			throw new Fail(400, "该用户未绑定商家");
		return u;
	}

	private static Object getContacts(Map<String, Object> q) {
		int owner = i(boundMerchant(q), "user_id");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> c : contacts)
			if (i(c, "user_id") == owner)
				r.add(contactOut(c));
		return r;
	}

	private static Object saveContact(Map<String, Object> q) {
		int owner = i(boundMerchant(q), "user_id"), other = i(q, "contacts_user");
		if (other == 0)
			throw new Fail(327, "联系人为空");
		if (find(users, "user_id", other) == null)
			throw new Fail(328, "联系人不存在");
		if (other == owner)
			throw new Fail(329, "不能保存自己");
		for (Map<String, Object> c : contacts)
			if (i(c, "user_id") == owner && i(c, "contacts_user") == other)
				throw new Fail(344, "该联系人已经存在");
		Map<String, Object> c = record("contacts_id");
		c.put("user_id", owner);
		c.put("contacts_user", other);
		put(c, "remark", s(q, "remark"));
		contacts.add(c);
		return c.get("contacts_id");
	}

	private static Map<String, Object> contact(Map<String, Object> q) {
		if (i(q, "contacts_id") == 0)
			throw new Fail(327, "联系人为空");
		Map<String, Object> c = find(contacts, "contacts_id", i(q, "contacts_id"));
		if (c == null)
			throw new Fail(328, "联系人不存在");
		return c;
	}

	/** A contact with the other user's name and head image. */
	private static Map<String, Object> contactOut(Map<String, Object> c) {
		Map<String, Object> r = new LinkedHashMap<>(c), u = find(users, "user_id", i(c, "contacts_user"));
		if (u != null) {
			r.put("contacts_name", or(s(u, "user_nick"), s(u, "user_name")));
			put(r, "contacts_head", u.get("image_url"));
			r.put("contacts_user_name", u.get("user_name"));
		}
		return r;
	}

	// ---- categories and shops

	private static Object getClassifys(Map<String, Object> q) {
		int parent = i(q, "classify_parent_id");
		String type = s(q, "classify_type");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> c : classifys)
			if (i(c, "classify_parent_id") == parent && (type == null || type.equals(c.get("classify_type"))))
				r.add(c);
		return r;
	}

	private static List<Map<String, Object>> getBusinesses(Map<String, Object> q) {
		int cid = i(q, "classify_id"), parent = i(q, "parent_classify_id");
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> b : shops) {
			int c = i(b, "classify_id");
			Map<String, Object> up = find(classifys, "classify_id", c);
			if (cid > 0 ? c != cid : parent > 0 && c != parent && (up == null || i(up, "classify_parent_id") != parent))
				continue;
			if (yes(q, "preferential_flag") && s(b, "preferential") == null || yes(q, "dispatching_flag")
					&& s(b, "dispatching") == null || yes(q, "islamic") && s(b, "islamic") == null)
				continue;
			r.add(shop(b, q));
		}
		return nearestFirst(r, q);
	}

	/**
	 * Shops by a part of their name or of their address; with isBind "yes" only those no merchant
	 * holds or asks for.
	 */
	private static List<Map<String, Object>> search(Map<String, Object> q) {
		String name = or(s(q, "business_name"), ""), addr = or(s(q, "business_addr"), "");
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> b : shops)
			if (s(b, "business_name").contains(name) && or(s(b, "business_addr"), "").contains(addr)
					&& !(yes(q, "isBind") && (i(b, "business_user") > 0 || claimed(b, 0))))
				r.add(shop(b, q));
		return nearestFirst(r, q);
	}

	private static Object detail(Map<String, Object> q) {
		Map<String, Object> b = shopOf(q);
		int uid = i(q, "user_id");
		// A merchant showing its own shop (business_user = itself) that no longer holds it.
		if (uid > 0 && i(q, "business_user") == uid && i(b, "business_user") != uid)
			throw new Fail(400, "您已与该商家解除绑定");
		b.put("view_num", i(b, "view_num") + 1);
		Map<String, Object> r = shop(b, q);
		r.put("collection_status", collection(uid, i(b, "business_id")) == null ? "yes" : "cancel");
		return r;
	}

	private static List<Object> getReplys(Map<String, Object> q) {
		int id = i(shopOf(q), "business_id");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> x : replys)
			if (i(x, "business_id") == id)
				r.add(0, replyOut(x));
		return r;
	}

	private static Object saveReply(Map<String, Object> q) {
		Map<String, Object> u = find(users, "user_id", i(q, "reply_user"));
		if (u == null)
			throw new Fail(321, "点评用户为空");
		Map<String, Object> b = shopOf(q);
		if (s(q, "reply_content") == null)
			throw new Fail(303, "点评内容为空");
		Map<String, Object> r = record("reply_id");
		r.put("business_id", b.get("business_id"));
		r.put("reply_user", u.get("user_id"));
		r.put("reply_content", s(q, "reply_content"));
		r.put("status", 1);
		replys.add(r);
		b.put("reply_num", i(b, "reply_num") + 1);
		return replyOut(r);
	}

	private static Map<String, Object> replyOut(Map<String, Object> x) {
		Map<String, Object> r = new LinkedHashMap<>(x), u = find(users, "user_id", i(x, "reply_user"));
		put(r, "user_nick", u.get("user_nick"));
		put(r, "image_url", u.get("image_url"));
		return r;
	}

	/** "yes" collects, "cancel" un-collects; the answer is the next action. */
	private static Object saveCollection(Map<String, Object> q) {
		String status = s(q, "collection_status");
		if (status == null)
			throw new Fail(325, "收藏状态为空");
		if (!status.equals("yes") && !status.equals("cancel"))
			throw new Fail(326, "收藏状态不正确");
		Map<String, Object> u = user(q, "collection_user"), b = shopOf(q);
		Map<String, Object> c = collection(i(u, "user_id"), i(b, "business_id"));
		if (status.equals("cancel")) {
			collections.remove(c);
			return "yes";
		}
		if (i(b, "business_user") <= 0)
			throw new Fail(330, "该商家暂未绑定用户，不能收藏");
		if (c != null)
			throw new Fail(331, "已经收藏过该商家");
		c = record("collection_id");
		c.put("business_id", b.get("business_id"));
		c.put("collection_user", u.get("user_id"));
		collections.add(c);
		return "cancel";
	}

	private static List<Object> getCollections(Map<String, Object> q) {
		int uid = i(user(q, "collection_user"), "user_id");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> c : collections)
			if (i(c, "collection_user") == uid) {
				Map<String, Object> x = shop(find(shops, "business_id", i(c, "business_id")), q);
				x.putAll(c);
				x.put("collection_status", "cancel");
				r.add(0, x);
			}
		return r;
	}

	private static Object editBusiness(Map<String, Object> q, Map<String, Part> f) {
		Map<String, Object> b = shopOf(q);
		if (i(b, "business_user") <= 0)
			throw new Fail(330, "该商家暂未绑定用户");
		for (String k : new String[] { "business_name", "business_desc", "business_addr", "business_tel",
				"preferential", "dispatching", "text_content", "islamic" })
			if (q.containsKey(k) && (s(q, k) != null || !k.equals("business_name")))
				put(b, k, k.equals("business_tel") && s(q, k) != null ? s(q, k).replaceAll("\\s+", " ") : s(q, k));
		if (f.containsKey("firstFile.upload"))
			b.put("carousel_first", save(f.get("firstFile.upload")));
		if (f.containsKey("secondFile.upload"))
			b.put("carousel_second", save(f.get("secondFile.upload")));
		if (f.containsKey("file.upload"))
			b.put("business_log", save(f.get("file.upload")));
		b.put("modify_time", now());
		return shop(b, q);
	}

	/** A merchant user asks to hold a shop; it waits for the audit (business_user_status 0). */
	private static Object bindBusiness(Map<String, Object> q) {
		Map<String, Object> b = shopOf(q), u = user(q, "business_user");
		if (!MERCHANT.equals(u.get("user_type")))
			throw new Fail(330, "对不起，您不是商家用户");
		if (i(u, "business_user_status") == 2)
			throw new Fail(300, "您已绑定商家");
		if (i(b, "business_user") > 0 || claimed(b, i(u, "user_id")))
			throw new Fail(300, "该商家已被绑定");
		u.put("apply_id", b.get("business_id"));
		u.put("business_user_status", 0);
		return shop(b, q);
	}

	/** Whether another merchant user than except waits for the audit of its claim on b. */
	private static boolean claimed(Map<String, Object> b, int except) {
		for (Map<String, Object> u : users)
			if (i(u, "apply_id") == i(b, "business_id") && i(u, "business_user_status") == 0 && i(u, "user_id") != except)
				return true;
		return false;
	}

	/** A shop as the lists and the detail show it: merchant, category name and distance added. */
	private static Map<String, Object> shop(Map<String, Object> b, Map<String, Object> q) {
		Map<String, Object> r = new LinkedHashMap<>(b), m = find(users, "user_id", i(b, "business_user"));
		Map<String, Object> c = find(classifys, "classify_id", i(b, "classify_id"));
		r.putIfAbsent("business_user", 0);
		if (m != null)
			put(r, "user_nick", m.get("user_nick"));
		if (c != null)
			r.put("classify_names", c.get("classify_name"));
		double la = d(q, "current_lati"), lo = d(q, "current_long");
		r.put("distance", la == 0 && lo == 0 ? 0 : metres(la, lo, d(b, "latitude"), d(b, "longgitude")));
		return r;
	}

	private static Map<String, Object> shopOf(Map<String, Object> q) {
		if (i(q, "business_id") == 0)
			throw new Fail(320, "商家id为空");
		Map<String, Object> b = find(shops, "business_id", i(q, "business_id"));
		if (b == null)
			throw new Fail(400, "商家不存在");
		return b;
	}

	private static Map<String, Object> collection(int user, int shop) {
		for (Map<String, Object> c : collections)
			if (i(c, "collection_user") == user && i(c, "business_id") == shop)
				return c;
		return null;
	}

	private static List<Map<String, Object>> nearestFirst(List<Map<String, Object>> r, Map<String, Object> q) {
		if (d(q, "current_lati") != 0 || d(q, "current_long") != 0)
			r.sort((a, b) -> Double.compare(d(a, "distance"), d(b, "distance")));
		return r;
	}

	/** Haversine distance in metres. */
	static double metres(double la1, double lo1, double la2, double lo2) {
		double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
		double h = Math.pow(Math.sin(dla / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dlo / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	// ---- discoveries (recommended shops) and corrections

	private static Object saveDiscovery(Map<String, Object> q, Map<String, Part> f) {
		Map<String, Object> u = find(users, "user_id", i(q, "user_id"));
		if (u == null)
			throw new Fail(316, "提交用户为空");
		if (s(q, "name") == null)
			throw new Fail(318, "商家名称为空");
		if (s(q, "classify_name") == null)
			throw new Fail(319, "商家分类为空");
		if (d(q, "discovery_lati") == 0 && d(q, "discovery_long") == 0)
			throw new Fail(317, "经纬度为空");
		Map<String, Object> r = submitted("discovery_id", q, f, "user_id", "submitUser_nick", "business_user", "name",
				"tel", "addr", "discovery_desc", "classify_name", "discovery_lati", "discovery_long");
		discoverys.add(r);
		// A merchant user's new shop is bound to it once the audit passes.
		int status = i(u, "business_user_status");
		if (i(q, "business_user") > 0 && MERCHANT.equals(u.get("user_type")) && status != 2)
			u.put("business_user_status", 0);
		return r;
	}

	private static List<Object> getDiscoverys(Map<String, Object> q) {
		int uid = i(user(q, "user_id"), "user_id");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> x : discoverys)
			if (i(x, "user_id") == uid) {
				Map<String, Object> o = new LinkedHashMap<>(x), b = find(shops, "business_id", i(x, "business_id"));
				if (b != null)
					for (String k : new String[] { "business_name", "business_desc", "business_log", "view_num",
							"reply_num", "dispatching", "preferential" })
						put(o, k, b.get(k));
				else {
					put(o, "business_log", x.get("image_path_one"));
					o.put("view_num", 0);
					o.put("reply_num", 0);
				}
				r.add(0, o);
			}
		return r;
	}

	private static Object saveCorrect(Map<String, Object> q, Map<String, Part> f) {
		shopOf(q);
		if (find(users, "user_id", i(q, "user_id")) == null)
			throw new Fail(323, "提交用户为空");
		if (s(q, "correct_name") == null)
			throw new Fail(303, "商家名称为空");
		Map<String, Object> r = submitted("correct_id", q, f, "business_id", "user_id", "submitUser_nick",
				"correct_name", "correct_tel", "correct_addr", "correct_desc", "classify_name", "correct_lati",
				"correct_long");
		corrects.add(r);
		return r;
	}

	private static List<Object> getCorrects(Map<String, Object> q) {
		int uid = i(user(q, "user_id"), "user_id");
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> x : corrects)
			if (i(x, "user_id") == uid) {
				Map<String, Object> o = new LinkedHashMap<>(x), b = find(shops, "business_id", i(x, "business_id"));
				if (b != null)
					put(o, "business_log", b.get("business_log"));
				r.add(0, o);
			}
		return r;
	}

	/** A new pending record from q's keys and the photos firstFile.upload, secondFile.upload. */
	private static Map<String, Object> submitted(String idKey, Map<String, Object> q, Map<String, Part> f, String... keys) {
		Map<String, Object> r = record(idKey);
		for (String k : keys)
			put(r, k, q.get(k));
		if (f.containsKey("firstFile.upload"))
			r.put("image_path_one", save(f.get("firstFile.upload")));
		if (f.containsKey("secondFile.upload"))
			r.put("image_path_two", save(f.get("secondFile.upload")));
		r.put("status", 0);
		r.put("modify_time", r.get("create_time"));
		return r;
	}

	/**
	 * Settles a merchant user's wait (business_user_status 0): its claim on a shop or, failing that,
	 * its latest pending discovery, which becomes a shop. Passing binds it (2), failing gives -2.
	 */
	static void audit(int userId, boolean pass) {
		Map<String, Object> u = find(users, "user_id", userId), d = null;
		if (u == null || i(u, "business_user_status") != 0)
			return;
		Map<String, Object> b = find(shops, "business_id", i(u, "apply_id"));
		for (Map<String, Object> x : discoverys)
			if (b == null && i(x, "business_user") == userId && i(x, "status") == 0)
				d = x;
		if (b == null && d == null)
			return;
		u.remove("apply_id");
		u.put("business_user_status", pass ? 2 : -2);
		if (d != null) {
			d.put("status", pass ? 2 : -2);
			d.put("modify_time", now());
		}
		if (!pass)
			return;
		if (d != null) {
			b = record("business_id");
			String[][] keys = { { "name", "business_name" }, { "discovery_desc", "business_desc" },
					{ "addr", "business_addr" }, { "tel", "business_tel" }, { "discovery_lati", "latitude" },
					{ "discovery_long", "longgitude" }, { "image_path_one", "business_log" },
					{ "image_path_one", "carousel_first" }, { "image_path_two", "carousel_second" } };
			for (String[] k : keys)
				put(b, k[1], d.get(k[0]));
			for (Map<String, Object> c : classifys)
				if (c.get("classify_name").equals(d.get("classify_name")))
					b.put("classify_id", c.get("classify_id"));
			b.put("view_num", 0);
			b.put("reply_num", 0);
			b.put("status", 1);
			shops.add(b);
			d.put("business_id", b.get("business_id"));
		}
		b.put("business_user", userId);
		u.put("business_id", b.get("business_id"));
	}

	// ---- helpers

	/** A user record as answered: everything but the internal pending claim. */
	private static Map<String, Object> out(Map<String, Object> u) {
		Map<String, Object> r = new LinkedHashMap<>(u);
		r.remove("apply_id");
		return r;
	}

	private static Map<String, Object> byName(String name) {
		for (Map<String, Object> u : users)
			if (name.equals(u.get("user_name")))
				return u;
		return null;
	}

	/** The user whose id is q's key; 324 without one, 338 for an unknown one. */
	private static Map<String, Object> user(Map<String, Object> q, String key) {
		if (i(q, key) == 0)
			throw new Fail(324, "用户id为空");
		Map<String, Object> u = find(users, "user_id", i(q, key));
		if (u == null)
			throw new Fail(338, "用户不存在");
		return u;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, int id) {
		for (Map<String, Object> m : list)
			if (id != 0 && i(m, key) == id)
				return m;
		return null;
	}

	private static Map<String, Object> record(String idKey) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put(idKey, nextId++);
		r.put("create_time", now());
		return r;
	}

	/** Stores an uploaded file and gives the URL it is served at. */
	static String save(Part part) {
		String name = nextId++ + "-" + part.filename().replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(name, part.data());
		return BASE + "upload/" + name;
	}

	private static List<Object> page(List<?> list, Map<String, String> p) {
		int n = Math.max(1, num(p.get("numPerPage"), 10)), from = Math.max(0, num(p.get("pageNum"), 1) - 1) * n;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + n, list.size())));
	}

	private static int num(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The json parameter as a map: absent or blank gives an empty map, other than an object 302. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(String text) {
		if (text == null || text.trim().isEmpty())
			return new HashMap<>();
		try {
			Object o = java(new JsonParser().parse(text));
			if (o instanceof Map)
				return (Map<String, Object>) o;
		} catch (JsonParseException e) {
			// answered below
		}
		throw new Fail(302, "json解析异常");
	}

	/** Plain Java values of a JSON tree: maps, lists, strings, booleans, Integer or Double; nulls dropped. */
	static Object java(JsonElement e) {
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				put(m, x.getKey(), java(x.getValue()));
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<>();
			for (JsonElement x : e.getAsJsonArray())
				l.add(java(x));
			return l;
		}
		if (e.isJsonNull())
			return null;
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean())
			return p.getAsBoolean();
		if (!p.isNumber())
			return p.getAsString();
		try {
			return Integer.valueOf(p.getAsString());
		} catch (NumberFormatException x) {
			return p.getAsDouble();
		}
	}

	/** A trimmed non-empty string value (numbers as written), else null. */
	static String s(Map<String, Object> m, String key) {
		Object v = m.get(key);
		String t = v instanceof Double && (Double) v == Math.rint((Double) v) ? "" + ((Double) v).longValue()
				: v == null ? null : v.toString().trim();
		return t == null || t.isEmpty() ? null : t;
	}

	static int i(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).intValue() : num(v == null ? null : v.toString(), 0);
	}

	static double d(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	private static boolean yes(Map<String, Object> m, String key) {
		return "yes".equals(m.get(key));
	}

	private static String or(String v, String otherwise) {
		return v != null ? v : otherwise;
	}

	/** Puts a value, or removes the key for null. */
	private static void put(Map<String, Object> m, String key, Object v) {
		if (v == null)
			m.remove(key);
		else
			m.put(key, v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
