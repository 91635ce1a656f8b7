/*
 * Stand-in for the app's backend (api.petfeeder.example, www.service.example, www.pettracker.example,
 * www.app-server.example, api.petservice.example): sign-in, feeding, running, pet info, family,
 * events, service periods, fee packages and (never paid) WeChat orders, kept in memory per pet and
 * seeded from stubs/data/seed.json. JSON bodies get {retcode, msg}; form field "content" gets {status, msg}.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Backend {
	final JSONObject state;

	Backend(String seed) {
		state = JSON.parseObject(seed);
		state.put("orders", new JSONArray());
		for (Object o : state.getJSONObject("pets").values()) {
			JSONObject pet = (JSONObject) o;
			for (String k : new String[] { "feeds", "runs" })
				for (Object r : list(pet, k)) {
					JSONObject rec = (JSONObject) r;
					rec.put("day", LocalDate.now().minusDays(rec.getIntValue("daysAgo")).toString());
					rec.remove("daysAgo");
				}
		}
	}

	/** Reply to one request: a JSONObject (JSON), a String (HTML page) or null (no such path). */
	Object handle(String path, String body, String query) {
		switch (path) {
		case "/pet/shop":
			return page("商城", state.getJSONArray("shop"), "name", "price");
		case "/pet/community":
			return page("社区", state.getJSONArray("posts"), "author", "text");
		case "/pet/login": {
			JSONObject req = JSON.parseObject(body);
			for (Object o : state.getJSONArray("accounts")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("account").equals(req.getString("account")) && a.getString("password").equals(req.getString("password"))) {
					JSONArray pets = new JSONArray();
					for (Object id : list(a, "pets"))
						pets.add(new JSONObject().fluentPut("petId", id));
					return ok("retcode", 0).fluentPut("appUserId", a.get("appUserId"))
							.fluentPut("appUserSecret", a.get("appUserSecret")).fluentPut("pets", pets);
				}
			}
			return err("retcode", 1, "账号或密码错误");
		}
		}
		if (path.endsWith("Action") || path.endsWith("/order"))
			return form(path, JSON.parseObject(field(body, query)));
		if (path.startsWith("/pet/"))
			return json(path, JSON.parseObject(body));
		return null;
	}

	private JSONObject json(String path, JSONObject req) {
		JSONObject user = find("appUserId", req.getString("appUserId"));
		if (user == null || !user.getString("appUserSecret").equals(req.getString("appUserSecret")))
			return err("retcode", 1, "用户验证失败，请重新登录");
		if (path.equals("/pet/set_petinfo") && req.getIntValue("type") == 0) {
			String id = newPetId();
			JSONObject pet = new JSONObject().fluentPut("info", info(req)).fluentPut("foodStock", 0);
			state.getJSONObject("pets").put(id, pet);
			list(user, "pets").add(id);
			return ok("retcode", 0).fluentPut("petId", id);
		}
		JSONObject pet = own(user, req.getString("petId"));
		if (pet == null)
			return err("retcode", 2, "该宠物不属于当前用户");
		String today = LocalDate.now().toString();
		JSONObject r = ok("retcode", 0);
		switch (path) {
		case "/pet/feed": {
			int n = req.getIntValue("foodIntake");
			if (pet.getIntValue("foodStock") < n)
				return err("retcode", 3, "余粮不足，请添加粮食");
			pet.put("foodStock", pet.getIntValue("foodStock") - n);
			list(pet, "feeds").add(new JSONObject().fluentPut("day", today).fluentPut("foodIntake", n).fluentPut("foodType", req.getIntValue("foodType")));
			return r;
		}
		case "/pet/get_today_feed": {
			int sum = 0;
			for (Object o : list(pet, "feeds"))
				if (today.equals(((JSONObject) o).getString("day")))
					sum += ((JSONObject) o).getIntValue("foodIntake");
			return r.fluentPut("totalFeedFood", sum);
		}
		case "/pet/get_feed_history": {
			Map<String, JSONObject> days = new TreeMap<>();
			for (Object o : inRange(list(pet, "feeds"), req)) {
				JSONObject f = (JSONObject) o, d = days.get(f.getString("day"));
				if (d == null)
					days.put(f.getString("day"), new JSONObject().fluentPut("feedTime", f.getString("day"))
							.fluentPut("foodIntake", f.getIntValue("foodIntake")).fluentPut("foodType", f.getIntValue("foodType")));
				else
					d.put("foodIntake", d.getIntValue("foodIntake") + f.getIntValue("foodIntake"));
			}
			return r.fluentPut("feedArr", days.values());
		}
		case "/pet/get_remain_food": {
			int plan = 0;
			for (Object o : list(rules(pet), "timeArr"))
				plan += ((JSONObject) o).getIntValue("foodIntake") + ((JSONObject) o).getIntValue("xfoodIntake");
			return r.fluentPut("remainDay", plan > 0 ? pet.getIntValue("foodStock") / plan : 0);
		}
		case "/pet/get_feed_rules":
			return r.fluentPut("timeArr", list(rules(pet), "timeArr")).fluentPut("foodAlarm", rules(pet).getIntValue("foodAlarm"));
		case "/pet/set_feed_rules":
			pet.put("feedRules", new JSONObject().fluentPut("timeArr", req.get("timeArr")).fluentPut("foodAlarm", req.getIntValue("foodAlarm")));
			return r;
		case "/pet/get_sportrun_rules":
			return r.fluentPut("setSportRunArr", list(pet, "sportRules"));
		case "/pet/set_sportrun_rules":
			pet.put("sportRules", req.get("setSportRunArr"));
			return r;
		case "/pet/start_sportrun":
			if (pet.get("running") != null)
				return err("retcode", 3, "正在运动中");
			pet.put("running", new JSONObject().fluentPut("day", today).fluentPut("distance", req.getDoubleValue("distance"))
					.fluentPut("velocity", req.getDoubleValue("velocity")));
			return r;
		case "/pet/stop_sportrun":
			if (pet.get("running") == null)
				return err("retcode", 3, "当前没有运动");
			list(pet, "runs").add(pet.remove("running"));
			return r;
		case "/pet/get_sportrun_status":
			return r.fluentPut("state", pet.get("running") != null ? 1 : 0);
		case "/pet/get_sportrun_history": {
			Map<String, double[]> days = new TreeMap<>();
			double total = 0;
			for (Object o : inRange(list(pet, "runs"), req)) {
				JSONObject run = (JSONObject) o;
				double[] d = days.computeIfAbsent(run.getString("day"), k -> new double[2]);
				d[0] += run.getDoubleValue("distance");
				d[1] = run.getDoubleValue("velocity");
				total += run.getDoubleValue("distance");
			}
			JSONArray arr = new JSONArray();
			days.forEach((day, d) -> arr.add(new JSONObject().fluentPut("sportTime", day)
					.fluentPut("sportDistance", Math.round(d[0])).fluentPut("speed", Math.round(d[1]))));
			return r.fluentPut("sportRunArr", arr).fluentPut("totalSportRunDistance", Math.round(total));
		}
		case "/pet/get_petinfo":
			return r.fluentPutAll(pet.getJSONObject("info")).fluentPut("petId", req.getString("petId"));
		case "/pet/set_petinfo":
			pet.getJSONObject("info").putAll(info(req));
			return r.fluentPut("petId", req.getString("petId"));
		}
		return null;
	}

	private JSONObject form(String path, JSONObject c) {
		if (path.equals("/pet/GetAllFeesetsAction"))
			return ok("status", 10000).fluentPut("allFeesetsArr", state.get("feesets"));
		JSONObject user = c.containsKey("username") ? find("account", c.getString("username")) : find("appUserId", c.getString("userid"));
		if (path.equals("/pet/GetBigEventsAction") || path.equals("/pet/AddBigEventsAction"))
			user = null;
		else if (user == null)
			return err("status", 10001, "用户不存在");
		JSONObject pet = state.getJSONObject("pets").getJSONObject(c.getString("petid"));
		if (!path.equals("/pet/DelUserFamilyAction") && (pet == null || user != null && own(user, c.getString("petid")) == null))
			return err("status", 10002, "该宠物不属于当前用户");
		JSONObject r = ok("status", 10000).fluentPut("petid", c.getString("petid"));
		switch (path) {
		case "/pet/GetUserDeviceServiceAction":
			return r.fluentPut("devicePackageArr", list(pet, "services"));
		case "/pet/WeixinPayAction/order": {
			JSONObject pay = state.getJSONObject("pay");
			String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(Instant.now().getEpochSecond());
			// The prepay id is invented and no WeChat Pay order is placed, so WeChat could not pay
			// it; real ids come from WeChat Pay's unified order call.
			String prepay = "wx" + ts + state.getJSONArray("orders").size();
			state.getJSONArray("orders").add(c.fluentPut("prepayid", prepay).fluentPut("paid", false));
			String signed = "appid=" + pay.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
					+ pay.getString("partnerid") + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + pay.getString("key");
			return r.fluentPut("appid", pay.get("appid")).fluentPut("partnerid", pay.get("partnerid")).fluentPut("prepayid", prepay)
					.fluentPut("noncestr", nonce).fluentPut("timestamp", ts).fluentPut("_package", "Sign=WXPay").fluentPut("sign", md5(signed));
		}
		case "/pet/GetUserFamilyAction":
			return r.fluentPut("familyArr", list(pet, "family"));
		case "/pet/AddUserFamilyAction":
			pet.put("family", c.getJSONArray("familyArr") == null ? new JSONArray() : c.getJSONArray("familyArr"));
			return r.fluentPut("familyArr", list(pet, "family"));
		case "/pet/DelUserFamilyAction": {
			boolean removed = false;
			for (Object id : list(user, "pets"))
				for (Object m : c.getJSONArray("familyArr"))
					removed |= list(state.getJSONObject("pets").getJSONObject((String) id), "family")
							.removeIf(f -> ((JSONObject) f).getString("username").equals(((JSONObject) m).getString("username")));
			return removed ? r : err("status", 10003, "家庭成员不存在");
		}
		case "/pet/GetBigEventsAction":
			return r.fluentPut("eventsArr", list(pet, "events"));
		case "/pet/AddBigEventsAction":
			list(pet, "events").add(new JSONObject().fluentPut("eventDate", c.getString("eventDate")).fluentPut("eventContent", c.getString("eventContent")));
			return r;
		}
		return null;
	}

	private static JSONObject ok(String code, int value) {
		return new JSONObject().fluentPut(code, value).fluentPut("msg", "");
	}

	private static JSONObject err(String code, int value, String msg) {
		return new JSONObject().fluentPut(code, value).fluentPut("msg", msg);
	}

	/** The array under key, created empty when missing. */
	private static JSONArray list(JSONObject o, String key) {
		if (o.getJSONArray(key) == null)
			o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	private static JSONObject rules(JSONObject pet) {
		if (pet.getJSONObject("feedRules") == null)
			pet.put("feedRules", new JSONObject());
		return pet.getJSONObject("feedRules");
	}

	private JSONObject find(String key, String value) {
		for (Object o : state.getJSONArray("accounts"))
			if (((JSONObject) o).getString(key).equals(value))
				return (JSONObject) o;
		return null;
	}

	private JSONObject own(JSONObject user, String petId) {
		return list(user, "pets").contains(petId) ? state.getJSONObject("pets").getJSONObject(petId) : null;
	}

	private String newPetId() {
		int max = 20000;
		for (String id : state.getJSONObject("pets").keySet())
			max = Math.max(max, Integer.parseInt(id));
		return String.valueOf(max + 1);
	}

	private static JSONObject info(JSONObject req) {
		JSONObject info = (JSONObject) req.clone();
		for (String k : new String[] { "appUserId", "appUserSecret", "type", "petId" })
			info.remove(k);
		return info;
	}

	/** Records whose day lies between the days of startTime and endTime (seconds), both included. */
	private static JSONArray inRange(JSONArray records, JSONObject req) {
		String from = day(req.getLongValue("startTime")), to = day(req.getLongValue("endTime"));
		JSONArray out = new JSONArray();
		for (Object o : records) {
			String d = ((JSONObject) o).getString("day");
			if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0)
				out.add(o);
		}
		return out;
	}

	private static String day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}

	/** The form field "content" from a url-encoded body or the query. */
	static String field(String body, String query) {
		for (String part : ((body == null ? "" : body) + "&" + (query == null ? "" : query)).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals("content"))
				return URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return "{}";
	}

	private static String page(String title, JSONArray items, String a, String b) {
		StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><ul>");
		for (Object o : items)
			s.append("<li>").append(((JSONObject) o).get(a)).append(": ").append(((JSONObject) o).get(b)).append("</li>");
		return s.append("</ul></body></html>").toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				h.append(String.format("%02X", x));
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
