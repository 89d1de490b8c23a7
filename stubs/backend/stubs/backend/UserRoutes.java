/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file answers the account routes of
 * data/remote/UserRemoteDataSource.java: SMS codes (kept in an outbox), register, login, find e-mail,
 * reset password, profile changes, thumbnail upload, leave, devices and swap, push consent, push
 * receipts, device update, banner and app version.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(BackendStandIn b) {
        // ---- anonymous ----
        b.route("POST", "/api/anon/user/verifyCode", c -> {
            String phone = BackendStandIn.phone(c.text());
            if (!BackendStandIn.validPhone(phone)) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "휴대폰 번호를 확인해 주세요.");
            b.sendCode(phone);
            return "SUCCESS";
        });
        b.route("POST", "/api/anon/user/checkAndSend", c -> {
            String phone = BackendStandIn.phone(c.text());
            if (b.accountByPhone(phone) == null) throw BackendStandIn.fail("5001", "가입된 번호가 없어요.");
            b.sendCode(phone);
            return "SUCCESS";
        });
        b.route("POST", "/api/anon/user/checkNicknameExists", c -> b.accountByNickname(c.text()) != null);
        b.route("POST", "/api/anon/user/checkEmailExists", c -> b.accountByEmail(c.text()) != null);
        b.route("POST", "/api/anon/user/checkVerifyCode", c -> {
            JsonObject j = c.json();
            return b.checkCode(BackendStandIn.phone(str(j, "phone")), str(j, "code"));
        });
        b.route("PUT", "/api/anon/user/register", c -> register(b, c));
        b.route("POST", "/api/anon/user/loginEmail", c -> {
            JsonObject j = c.json();
            Account a = b.accountByEmail(nz(str(j, "email")));
            if (a == null) throw BackendStandIn.fail("5001", "가입된 이메일이 없어요.");
            if (!a.password.equals(str(j, "password"))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "비밀번호가 맞지 않아요.");
            putDevice(b, a, j.has("userDevice") && j.get("userDevice").isJsonObject() ? j.getAsJsonObject("userDevice") : null);
            String key = b.issueKey(a);
            if (a.phone == null) throw BackendStandIn.fail("5008", key);
            return key;
        });
        b.route("POST", "/api/anon/user/resetPwd", c -> {
            JsonObject j = c.json();
            String phone = BackendStandIn.phone(str(j, "phone"));
            if (!"1".equals(b.checkCode(phone, str(j, "code")))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "인증번호가 맞지 않아요.", "인증번호가 맞지 않아요.");
            Account a = b.accountByPhone(phone);
            if (a == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "가입된 번호가 없어요.", "가입된 번호가 없어요.");
            a.password = b.randomText(8);
            b.useCode(phone);
            b.sendText(phone, "[임시 비밀번호] " + a.password);
            return "SUCCESS";
        });
        b.route("POST", "/api/anon/user/findEmail", c -> {
            JsonObject j = c.json();
            String phone = BackendStandIn.phone(str(j, "phone"));
            if (!"1".equals(b.checkCode(phone, str(j, "code")))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "인증번호가 맞지 않아요.", "인증번호가 맞지 않아요.");
            Account a = b.accountByPhone(phone);
            if (a == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "가입된 번호가 없어요.", "가입된 번호가 없어요.");
            b.useCode(phone);
            return a.email;
        });
        b.route("GET", "/api/anon/user/version/{osType}", c -> {
            Catalog.AppVersion v = b.cat.appVersion;
            boolean behind = compareVersions(nz(c.query("version")), v.lastVersion) < 0;
            return BackendStandIn.o("forceUpdate", behind && v.forceUpdate, "message", v.message);
        });
        b.route("GET", "/api/anon/class/banner", c -> banner(b, null));

        // ---- with a key ----
        b.route("POST", "/api/user/leave", c -> {
            JsonObject j = c.json();
            Account a = c.user;
            a.leaveReasonId = j.has("reasonId") && !j.get("reasonId").isJsonNull() ? j.get("reasonId").getAsInt() : null;
            a.leaveDescription = str(j, "description");
            a.withdrawn = true;
            a.phone = null;
            b.revokeKeys(a);
            b.releasePlayer(a, null);
            return null;
        });
        b.route("POST", "/api/user/info/changePwd", c -> {
            JsonObject j = c.json();
            if (!c.user.password.equals(str(j, "password"))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "현재 비밀번호가 맞지 않아요.");
            String next = str(j, "newPassword");
            if (next == null || next.isEmpty()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "새 비밀번호를 입력해 주세요.");
            c.user.password = next;
            return null;
        });
        b.route("POST", "/api/user/info/changeInfo", c -> {
            JsonObject j = c.json();
            String nickname = str(j, "nickname");
            if (nickname != null) {
                Account other = b.accountByNickname(nickname);
                if (other != null && other != c.user) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "이미 사용 중인 닉네임이에요.");
                if (nickname.trim().isEmpty()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "닉네임을 입력해 주세요.");
                c.user.nickname = nickname;
            }
            String thumbnail = str(j, "thumbnail");
            if (thumbnail != null) c.user.thumbnail = thumbnail;
            return null;
        });
        b.route("POST", "/api/user/info/changePhone", c -> {
            JsonObject j = c.json();
            String phone = BackendStandIn.phone(str(j, "phone"));
            if (!"1".equals(b.checkCode(phone, str(j, "code")))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "인증번호가 맞지 않아요.");
            Account other = b.accountByPhone(phone);
            if (other != null && other != c.user) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "이미 다른 계정에서 쓰는 번호예요.");
            c.user.phone = phone;
            b.useCode(phone);
            return null;
        });
        b.route("GET", "/api/user/info", c -> info(b, c.user));
        b.route("POST", "/api/user/info/uploadThumbnail", c -> {
            Object[] part = c.part("userThumb");
            if (part == null || ((byte[]) part[1]).length == 0) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "사진을 보내 주세요.");
            String name = "files/thumb/" + c.user.id + "-" + b.nextId() + "-" + ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
            b.files.put(name, (byte[]) part[1]);
            return b.url(name);
        });
        b.route("POST", "/api/user/update", c -> {
            JsonObject j = c.json();
            Account.Device before = c.user.device(str(j, "udid"));
            boolean added = putDevice(b, c.user, j);
            if (before != null) throw BackendStandIn.fail("5010", "기기 정보를 새로 고쳤어요.");
            if (added) throw BackendStandIn.fail("5009", "새 기기를 등록했어요.");
            return null;
        });
        b.route("GET", "/api/user/device", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (Account.Device d : c.user.devices) {
                out.add(BackendStandIn.o("udid", d.udid, "device", d.deviceId != null ? d.deviceId : d.osType,
                        "deviceType", d.deviceType, "osType", d.osType, "created", d.created));
            }
            return out;
        });
        b.route("POST", "/api/user/swapDevice", c -> {
            JsonObject j = c.json();
            Account.Device old = c.user.device(str(j, "udidToSwap"));
            if (old == null || (str(j, "osTypeToSwap") != null && old.osType != null && !old.osType.equals(str(j, "osTypeToSwap")))) {
                throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "바꿀 기기를 찾을 수 없어요.");
            }
            c.user.devices.remove(old);
            BackendStandIn.Session s = b.sessions.get(c.user.id);
            if (s != null && old.udid.equals(s.udid)) b.sessions.remove(c.user.id);
            putDevice(b, c.user, j);
            return null;
        });
        b.route("GET", "/api/user/banner", c -> banner(b, c.user));
        b.route("POST", "/api/user/v2/update/sms/{allow}", c -> {
            c.user.smsAllow = Boolean.parseBoolean(c.pathText("allow"));
            return BackendStandIn.date(System.currentTimeMillis());
        });
        b.route("POST", "/api/user/v2/update/push/{allow}", c -> {
            c.user.pushAllow = Boolean.parseBoolean(c.pathText("allow"));
            c.user.pushAllowDate = System.currentTimeMillis();
            return BackendStandIn.date(c.user.pushAllowDate);
        });
        b.route("POST", "/api/user/push/received/{messageId}", c -> {
            c.user.receipts.computeIfAbsent(c.pathInt("messageId"), k -> new Account.Receipt()).received = System.currentTimeMillis();
            return null;
        });
        b.route("POST", "/api/user/push/opened/{messageId}", c -> {
            c.user.receipts.computeIfAbsent(c.pathInt("messageId"), k -> new Account.Receipt()).opened = System.currentTimeMillis();
            return null;
        });
    }

    private static Object register(BackendStandIn b, BackendStandIn.Call c) {
        JsonObject j = c.json();
        boolean isDelete = Boolean.TRUE.equals(c.queryBool("isDelete"));
        String email = nz(str(j, "email")).trim();
        String password = str(j, "password");
        String nickname = nz(str(j, "nickname")).trim();
        String phone = BackendStandIn.phone(str(j, "phoneNumber"));
        if (email.isEmpty() || !email.contains("@") || password == null || password.isEmpty() || nickname.isEmpty() || !BackendStandIn.validPhone(phone)) {
            throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "입력한 내용을 확인해 주세요.");
        }
        JsonObject device = j.has("userDevice") && j.get("userDevice").isJsonObject() ? j.getAsJsonObject("userDevice") : null;
        Account existing = b.accountByEmail(email);
        if (existing != null) {
            if (!existing.password.equals(password)) throw BackendStandIn.fail("5003", "이미 가입된 이메일이에요.");
            putDevice(b, existing, device);
            throw BackendStandIn.fail("5000", "이전에 가입한 계정이에요.", b.issueKey(existing));
        }
        if (!"1".equals(b.checkCode(phone, str(j, "verifyCode")))) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "인증번호가 맞지 않아요.");
        Account holder = b.accountByPhone(phone);
        if (holder != null) {
            if (!isDelete) throw BackendStandIn.fail("5004", holder.email);
            // isDelete: the number is taken away from the other account, which must add one again.
            holder.phone = null;
        }
        Account nickOwner = b.accountByNickname(nickname);
        if (nickOwner != null) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "이미 사용 중인 닉네임이에요.");
        Account a = new Account();
        a.id = b.nextId();
        a.email = email;
        a.password = password;
        a.nickname = nickname;
        a.phone = phone;
        a.pushAllow = true;
        a.pushAllowDate = System.currentTimeMillis();
        a.smsAllow = Boolean.parseBoolean(str(j, "marketingAgree"));
        b.accounts.add(a);
        b.useCode(phone);
        putDevice(b, a, device);
        ClassRoutes.addFreeCourses(b, a);
        return b.issueKey(a);
    }

    /**
     * Adds the device described by the map (udid, deviceId, deviceType, osType), or refreshes it
     * when known. A new device past the limit is not added (the limit is enforced at the player,
     * code 5012). Returns whether it was added.
     */
    static boolean putDevice(BackendStandIn b, Account a, JsonObject j) {
        if (j == null) return false;
        String udid = str(j, "udid");
        if (udid == null || udid.isEmpty()) return false;
        Account.Device d = a.device(udid);
        boolean added = false;
        if (d == null) {
            if (a.devices.size() >= b.cat.deviceLimit) return false;
            d = new Account.Device();
            d.udid = udid;
            d.created = System.currentTimeMillis();
            d.osType = "ANDROID";
            a.devices.add(d);
            added = true;
        }
        if (str(j, "deviceId") != null) d.deviceId = str(j, "deviceId");
        if (str(j, "deviceType") != null) d.deviceType = str(j, "deviceType");
        if (str(j, "osType") != null) d.osType = str(j, "osType");
        return added;
    }

    static JsonObject info(BackendStandIn b, Account a) {
        List<JsonObject> purchases = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Account.Purchase p : a.purchases) {
            if (!BackendStandIn.active(p)) continue;
            purchases.add(BackendStandIn.o("title", p.title, "leftSeconds", (p.expiresAt - System.currentTimeMillis()) / 1000));
            titles.add(p.title);
        }
        return BackendStandIn.o("id", a.id, "email", a.email, "nickname", a.nickname, "phoneNumber", a.phone,
                "pushAllow", a.pushAllow, "pushAllowDateString", BackendStandIn.date(a.pushAllowDate), "smsAllow", a.smsAllow,
                "purchaseList", purchases, "purchaseTitle", titles.isEmpty() ? null : String.join(", ", titles),
                "hasChallenge", a.hasChallenge, "startChallenge", a.startChallenge, "hasChallengeV2", a.hasChallengeV2, "thumbnail", a.thumbnail);
    }

    /** The banner of the data file: the "before" part for guests, the "after" part for members. */
    static JsonObject banner(BackendStandIn b, Account a) {
        JsonObject out = b.cat.banner.deepCopy();
        for (String k : new String[]{"beforeMobileImg", "afterMobileImg"}) {
            if (out.has(k)) out.addProperty(k, b.url(out.get(k).getAsString()));
        }
        boolean purchased = false;
        if (a != null) for (Account.Purchase p : a.purchases) purchased |= BackendStandIn.active(p);
        out.addProperty("purchasedUser", purchased);
        boolean coupon = a != null && a.couponExpiresAt > System.currentTimeMillis();
        out.addProperty("loginAndCouponUser", a != null && !purchased && coupon);
        out.addProperty("loginAndNoCouponUser", a != null && !purchased && !coupon);
        if (coupon) {
            out.addProperty("couponExpiredDate", a.couponExpiresAt);
            out.addProperty("couponExpiredDateUTC", a.couponExpiresAt);
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.replaceAll("[^0-9]", "")); } catch (NumberFormatException e) { return 0; }
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
