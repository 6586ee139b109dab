// Stands in for the app's backend server, in memory: the /app requests that the app's Utilities
// sends (form posts answered with the JSON of the app's beans, a session cookie), photo uploads
// and the update check; the README tells how to run it. Listens on 127.0.0.1 with the JDK's HTTP
// server; the tests and the start run it in-process.
package com.mivivik.server;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivik.common.ActiConst;
import com.mivivik.common.AuthConst;
import com.mivivik.common.UserConst;
import com.mivivik.common.bean.Result;
import com.mivivik.common.bean.acti.ActiPartner;
import com.mivivik.common.bean.acti.ActiPartnerRet;
import com.mivivik.common.bean.acti.ActivityAllRet;
import com.mivivik.common.bean.acti.ActivityAllSingleResult;
import com.mivivik.common.bean.acti.ActivityOnly;
import com.mivivik.common.bean.acti.ActivityResult;
import com.mivivik.common.bean.acti.ActivityRet;
import com.mivivik.common.bean.acti.CancelActi;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.common.bean.acti.PublishRet;
import com.mivivik.common.bean.acti.QueryAllCondi;
import com.mivivik.common.bean.user.Comment;
import com.mivivik.common.bean.user.DevInfo;
import com.mivivik.common.bean.user.TagsRet;
import com.mivivik.common.bean.user.UserInfo;
import com.mivivik.common.bean.user.UserRet;
import com.mivivik.common.bean.user.VerifyCodeRet;
import com.mivivik.common.bean.user.VerifyInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's HTTP requests from in-memory maps and lists, holding this object's lock for
 * each one: handle routes by path to a stored photo, the update XML or file, a photo upload, or
 * app(), which gets the URL-encoded form body and the user found by the SID cookie. Every /app/
 * request except verify, regist and login needs a session. Regist needs the code that verify
 * stored for that phone, and a successful regist or login starts a session and sets the cookie.
 * Replies are Gson JSON of the beans, and those that carry a user leave its password out.
 */
public class BackendServer implements HttpHandler {
	// settings of the update check
	public int versionCode = 1;
	public String versionName = "1.0";
	public byte[] updateFile = new byte[0];

	// state; requests are handled holding this object's lock, so read it under synchronized (it) while it runs
	public final Map<Integer, UserInfo> users = new LinkedHashMap<>();        // by id, with passwords
	public final Map<String, Integer> sessions = new HashMap<>();            // SID -> user id
	public final Map<String, String> codes = new HashMap<>();                // phone -> code issued
	public final Map<Integer, ActivityOnly> activities = new LinkedHashMap<>();
	public final List<ActiPartner> partners = new ArrayList<>();
	public final Map<Integer, DevInfo> devices = new HashMap<>();            // user id -> device
	public final Map<Integer, VerifyInfo> verifies = new HashMap<>();        // user id -> request
	public final List<Comment> comments = new ArrayList<>();
	public final Map<String, byte[]> photos = new HashMap<>();               // name -> JPEG
	public final List<String> tags = new ArrayList<>();                      // the starting tags

	final Gson gson = new Gson();
	final Random random = new Random();
	int nextUser = 1, nextActi = 1, nextPartner = 1, nextPhoto = 1;
	int port;
	HttpServer server;

	public BackendServer(int port) {
		this.port = port;
		try (InputStream in = BackendServer.class.getResourceAsStream("/tags.txt")) {
			for (String t : new String(in.readAllBytes(), UTF_8).split("\n"))
				if (!t.trim().isEmpty() && !t.startsWith("#")) tags.add(t.trim());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public BackendServer start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this);
		server.start();
		port = server.getAddress().getPort();
		return this;
	}

	public int getPort() {
		return port;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + port;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("backend replacement at " + s.getBaseUrl());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = "application/json; charset=utf-8";
		byte[] out = null;
		if (path.startsWith("/photo/")) {
			out = photos.get(path.substring("/photo/".length()));
			type = "image/jpeg";
		} else if (path.equals("/version/version.xml")) {
			out = ("<update><version>" + versionCode + "</version><name>" + versionName + "</name><url>"
					+ getBaseUrl() + "/version/mivivik.apk</url></update>").getBytes(UTF_8);
			type = "text/xml; charset=utf-8";
		} else if (path.equals("/version/mivivik.apk")) {
			out = updateFile;
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/app/upload")) {
			String name = "p" + nextPhoto++ + ".jpg";
			photos.put(name, body);
			out = (getBaseUrl() + "/photo/" + name).getBytes(UTF_8);
			type = "text/plain; charset=utf-8";
		} else if (path.startsWith("/app/")) {
			String reply = app(path, form(body), session(ex), ex);
			if (reply != null) out = reply.getBytes(UTF_8);
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** The reply to one /app/ request of user me (null: no session), or null for an unknown path. */
	String app(String path, Map<String, String> f, Integer me, HttpExchange ex) {
		if (me == null && !path.equals("/app/verify") && !path.equals("/app/regist") && !path.equals("/app/login"))
			return ret(AuthConst.RESPONSE_NOT_LOGIN);
		switch (path) {
		case "/app/verify": {
			String tel = f.get("phonenum");
			VerifyCodeRet r = new VerifyCodeRet();
			boolean exists = byTel(tel) != null;
			r.setIsexist(exists ? AuthConst.PHONENUM_EXIST : AuthConst.PHONENUM_NOT_EXIST);
			if (exists) {
				r.setRetCode(AuthConst.RESPONSE_USER_DOUBLE);
			} else {
				r.setRetCode(AuthConst.RESPONSE_SUCCESS);
				r.setCode(String.format("%06d", random.nextInt(1000000)));
				codes.put(tel, r.getCode());
			}
			return gson.toJson(r);
		}
		case "/app/regist": {
			UserInfo user = gson.fromJson(f.get("userinfo"), UserInfo.class);
			String code = codes.get(user.getUser_tel());
			if (code == null || !code.equals(user.getVerifycode())) return ret(AuthConst.RESPONSE_FAIL);
			if (byTel(user.getUser_tel()) != null) return ret(AuthConst.RESPONSE_USER_DOUBLE);
			user.setId(nextUser++);
			user.setVerifycode(null);
			user.setUser_flag(UserConst.USER_FLAG_DEFAULT);
			user.setUser_vflag(UserConst.USER_VFLAG_DEFAULT);
			users.put(user.getId(), user);
			return logon(user, ex);
		}
		case "/app/login": {
			UserInfo in = gson.fromJson(f.get("logininfo"), UserInfo.class);
			UserInfo user = byTel(in.getUser_tel());
			if (user == null || in.getUser_pwd() == null || !in.getUser_pwd().equals(user.getUser_pwd()))
				return ret(AuthConst.RESPONSE_FAIL);
			return logon(user, ex);
		}
		case "/app/main":
			return userRet(users.get(me));
		case "/app/user/updatedev":
			devices.put(me, gson.fromJson(f.get("devinfo"), DevInfo.class));
			return ret(AuthConst.RESPONSE_SUCCESS);
		case "/app/user/update": {
			// the text fields that came replace the user's; numbers (id, flags) are the server's
			JsonObject u = gson.toJsonTree(users.get(me)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(f.get("userinfo")).getAsJsonObject().entrySet())
				if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString())
					u.add(e.getKey(), e.getValue());
			users.put(me, gson.fromJson(u, UserInfo.class));
			return ret(AuthConst.RESPONSE_SUCCESS);
		}
		case "/app/user/verify":
			verifies.put(me, gson.fromJson(f.get("verifyinfo"), VerifyInfo.class));
			return ret(AuthConst.RESPONSE_SUCCESS);
		case "/app/user/addcomment":
			comments.add(gson.fromJson(f.get("comment"), Comment.class));
			return ret(AuthConst.RESPONSE_SUCCESS);
		case "/app/user/gettags": {
			Set<String> all = new LinkedHashSet<>(tags);
			for (ActivityOnly a : activities.values())
				if (a.getActi_content() != null)
					for (String t : a.getActi_content().split(";"))
						if (!t.isEmpty()) all.add(t);
			TagsRet r = new TagsRet();
			r.setRetCode(AuthConst.RESPONSE_SUCCESS);
			r.setTagsList(new ArrayList<>(all));
			return gson.toJson(r);
		}
		case "/app/acti/queryall": {
			QueryAllCondi c = gson.fromJson(f.get("condition"), QueryAllCondi.class);
			List<ActivityRet> list = new ArrayList<>();
			for (ActivityOnly a : activities.values())
				// a selected-going activity is listed to its owner and its selected partner alone
				if ((a.getActi_status() == ActiConst.ACTI_STATUS_GOING || a.getActi_status() == ActiConst.ACTI_STATUS_SEL_GOING
						&& (a.getActi_owner() == me || isSelected(a.getId(), me)))
						&& c.getActi_city() != null && c.getActi_city().equals(a.getActi_city())
						&& (c.getActi_district() == null || c.getActi_district().isEmpty()
								|| c.getActi_district().equals(a.getActi_district())))
					list.add(actiRet(a));
			List<Integer> joined = new ArrayList<>();
			for (ActiPartner p : partners)
				if (p.getPartner_id() == me && p.getPartner_flag() != ActiConst.ACTI_PARTNER_FLAG_CANCEL)
					joined.add((int) p.getActi_id());
			ActivityResult r = new ActivityResult();
			r.setRetCode(AuthConst.RESPONSE_SUCCESS);
			r.setActiList(list);
			r.setJionActiList(joined);
			return gson.toJson(r);
		}
		case "/app/acti/queryacti": {
			ActivityOnly a = activities.get(Integer.valueOf(f.get("actiid").trim()));
			if (a == null) return ret(AuthConst.RESPONSE_FAIL);
			List<ActiPartnerRet> list = new ArrayList<>();
			for (ActiPartner p : partners)
				if (p.getActi_id() == a.getId() && p.getPartner_flag() != ActiConst.ACTI_PARTNER_FLAG_CANCEL)
					list.add(merge(p, users.get((int) p.getPartner_id()), ActiPartnerRet.class));
			ActivityAllRet all = new ActivityAllRet();
			all.setActi(actiRet(a));
			all.setActiPartnerList(list);
			ActivityAllSingleResult r = new ActivityAllSingleResult();
			r.setRetCode(AuthConst.RESPONSE_SUCCESS);
			r.setActi(all);
			return gson.toJson(r);
		}
		case "/app/acti/publish": {
			ActivityOnly a = gson.fromJson(f.get("acti"), ActivityOnly.class);
			a.setId(nextActi++);
			a.setActi_owner(me);
			a.setActi_status(ActiConst.ACTI_STATUS_GOING);
			a.setActi_datetime(new Date());
			activities.put(a.getId(), a);
			PublishRet r = new PublishRet();
			r.setRetCode(AuthConst.RESPONSE_SUCCESS);
			r.setActiid(a.getId());
			return gson.toJson(r);
		}
		case "/app/acti/jion": {
			JoinActi j = gson.fromJson(f.get("joinacti"), JoinActi.class);
			ActivityOnly a = activities.get((int) j.getActiid());
			if (a == null || a.getActi_status() != ActiConst.ACTI_STATUS_GOING || a.getActi_owner() == me)
				return ret(AuthConst.RESPONSE_FAIL);
			ActiPartner p = partner(a.getId(), me);
			if (p == null) {
				p = new ActiPartner();
				p.setId(nextPartner++);
				p.setActi_id(a.getId());
				p.setPartner_id(me);
				partners.add(p);
			}
			p.setPartner_flag(ActiConst.ACTI_PARTNER_FLAG_JION);
			// the bean holds the place as ints: microdegrees
			p.setPartner_lat((int) Math.round(j.getPartner_lat() * 1e6));
			p.setPartner_lont((int) Math.round(j.getPartner_lont() * 1e6));
			p.setPartner_city(j.getPartner_city());
			p.setPartner_district(j.getPartner_district());
			p.setPartner_distant((int) AMapUtils.calculateLineDistance(new LatLng(j.getPartner_lat(), j.getPartner_lont()),
					new LatLng(a.getActi_latitude(), a.getActi_longitude())));
			return ret(AuthConst.RESPONSE_SUCCESS);
		}
		case "/app/acti/canceljoin": {
			ActiPartner p = partner((int) gson.fromJson(f.get("canceljoin"), CancelActi.class).getActiid(), me);
			if (p == null) return ret(AuthConst.RESPONSE_FAIL);
			p.setPartner_flag(ActiConst.ACTI_PARTNER_FLAG_CANCEL);
			return ret(AuthConst.RESPONSE_SUCCESS);
		}
		case "/app/acti/cancelpublish": {
			ActivityOnly a = activities.get((int) gson.fromJson(f.get("cancelpub"), CancelActi.class).getActiid());
			if (a == null || a.getActi_owner() != me) return ret(AuthConst.RESPONSE_FAIL);
			a.setActi_status(ActiConst.ACTI_STATUS_CANCEL);
			return ret(AuthConst.RESPONSE_SUCCESS);
		}
		case "/app/acti/selpartner": {
			ActiPartner s = gson.fromJson(f.get("selpartner"), ActiPartner.class);
			ActivityOnly a = activities.get((int) s.getActi_id());
			ActiPartner p = a == null ? null : partner(a.getId(), (int) s.getPartner_id());
			if (p == null || a.getActi_owner() != me || p.getPartner_flag() == ActiConst.ACTI_PARTNER_FLAG_CANCEL)
				return ret(AuthConst.RESPONSE_FAIL);
			for (ActiPartner o : partners) // the others are turned down
				if (o.getActi_id() == a.getId() && o != p) o.setPartner_flag(ActiConst.ACTI_PARTNER_FLAG_CANCEL);
			p.setPartner_flag(ActiConst.ACTI_PARTNER_FLAG_SEL);
			a.setActi_status(ActiConst.ACTI_STATUS_SEL_GOING);
			return ret(AuthConst.RESPONSE_SUCCESS);
		}
		default:
			return null;
		}
	}

	String ret(int code) {
		Result r = new Result();
		r.setRetCode(code);
		return gson.toJson(r);
	}

	/** Starts a session for the user (the cookie goes with the reply) and answers with the user. */
	String logon(UserInfo user, HttpExchange ex) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user.getId());
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		return userRet(user);
	}

	/** UserRet with the user, without its password. */
	String userRet(UserInfo user) {
		UserInfo u = gson.fromJson(gson.toJson(user), UserInfo.class);
		u.setUser_pwd(null);
		UserRet r = new UserRet();
		r.setRetCode(AuthConst.RESPONSE_SUCCESS);
		r.setUser(Collections.singletonList(u));
		return gson.toJson(r);
	}

	/** The activity with its owner's user fields (the reply beans use the same JSON names). */
	ActivityRet actiRet(ActivityOnly a) {
		return merge(a, users.get(a.getActi_owner()), ActivityRet.class);
	}

	/** Bean of type t from the fields of row plus the user's (its id as user_id, no password). */
	<T> T merge(Object row, UserInfo user, Class<T> t) {
		JsonObject o = gson.toJsonTree(row).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : gson.toJsonTree(user).getAsJsonObject().entrySet())
			if (!e.getKey().equals("id") && !e.getKey().equals("user_pwd") && !e.getKey().equals("verifycode"))
				o.add(e.getKey(), e.getValue());
		o.addProperty("user_id", user.getId());
		return gson.fromJson(o, t);
	}

	UserInfo byTel(String tel) {
		for (UserInfo u : users.values())
			if (u.getUser_tel() != null && u.getUser_tel().equals(tel)) return u;
		return null;
	}

	ActiPartner partner(int actiId, int userId) {
		for (ActiPartner p : partners)
			if (p.getActi_id() == actiId && p.getPartner_id() == userId) return p;
		return null;
	}

	boolean isSelected(int actiId, int userId) {
		ActiPartner p = partner(actiId, userId);
		return p != null && p.getPartner_flag() == ActiConst.ACTI_PARTNER_FLAG_SEL;
	}

	static Map<String, String> form(byte[] body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : new String(body, UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	Integer session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String c : cookies)
				for (String part : c.split(";")) {
					String t = part.trim();
					if (t.startsWith("SID=") && sessions.containsKey(t.substring(4))) return sessions.get(t.substring(4));
				}
		return null;
	}
}
