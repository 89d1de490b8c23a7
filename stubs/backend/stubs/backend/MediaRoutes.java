/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file answers the media routes of
 * data/remote/MediaRemoteDataSource.java: the three study steps and their completion, progress
 * saving, the duplicate-player check, collecting sentences (own, staff comment, teacher), star
 * levels, the sentence tabs, repeat and training lists, the orientation page, and the WebView player
 * page.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MediaRoutes {

    static final int PAGE_SIZE = 10;

    private MediaRoutes() {
    }

    static void register(BackendStandIn b) {
        // ---- player ----
        b.route("GET", "/api/playerV2/checkDuplicate", c -> checkDuplicate(b, c));
        b.route("GET", "/api/playerV2/{mediaId}", b::playerPage);
        b.route("GET", "/api/anon/player/{mediaId}", b::playerPage);

        // ---- literal routes before their parametrised twins ----
        b.route("POST", "/api/media/question/{mediaId}/insertUserScript", c -> insertUserScript(b, c));
        b.route("POST", "/api/media/question/{mediaId}/deleteUserScript", c -> deleteUserScript(b, c));
        b.route("POST", "/api/media/question/{mediaId}/updateLCS", c -> {
            Catalog.Media m = b.media(c.pathInt("mediaId"));
            Catalog.Lcs l = lcsOn(b, c.queryInt("lcsId"), m);
            int seconds;
            try { seconds = Integer.parseInt(c.text()); } catch (NumberFormatException e) { throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요."); }
            Account.LcsState st = c.user.lcs(l.id);
            st.pauseInt = seconds;
            if (Boolean.TRUE.equals(c.queryBool("isFinish"))) st.complete = true;
            return null;
        });
        b.route("GET", "/api/media/sentences/count", c -> count(b, c.user));
        b.route("GET", "/api/media/sentences/repeatV2", c -> repeatV2(b, c.user));
        b.route("GET", "/api/media/sentences/page/{level}", c -> {
            int level = level(c.pathInt("level"));
            Integer page = c.queryInt("page");
            int p = page == null ? 1 : page;
            if (p < 1) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
            List<Catalog.Script> all = Study.collected(b, c.user, level);
            List<JsonObject> out = new ArrayList<>();
            for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++) out.add(Study.collectedScript(b, c.user, all.get(i)));
            return out;
        });
        b.route("GET", "/api/media/sentences/groupByMedia/{level}/seasons", c -> seasons(b, c.user, level(c.pathInt("level"))));
        b.route("GET", "/api/media/sentences/groupByMedia/{level}", c -> grouped(b, c.user, level(c.pathInt("level")), c.queryInt("seasonId")));
        b.route("POST", "/api/media/sentences/changeMyLevel/{mediaScriptId}", c -> {
            Catalog.Script s = script(b, c.pathInt("mediaScriptId"));
            int level = level(c.queryInt("myLevel"));
            Account.UserScript us = c.user.scripts.get(s.id);
            if (us != null) us.myLevel = level;
            return null;
        });
        b.route("POST", "/api/media/sentences/changeTeacherLevel/{mediaScriptId}", c -> {
            Catalog.Script s = script(b, c.pathInt("mediaScriptId"));
            int level = level(c.queryInt("myLevel"));
            for (Catalog.Lcs l : s.lcsList) {
                Account.Selection sel = c.user.selections.get(l.id);
                if (sel != null) sel.myLevel = level;
            }
            return null;
        });
        b.route("POST", "/api/media/sentences/deleteLcs/{mediaScriptId}", c -> {
            Catalog.Script s = script(b, c.pathInt("mediaScriptId"));
            for (Catalog.Lcs l : s.lcsList) {
                Account.Selection sel = c.user.selections.get(l.id);
                if (sel != null) { sel.lectureUse = false; sel.lectureDelete = true; }
            }
            return "SUCCESS";
        });
        b.route("GET", "/api/media/sentences/{mediaId}/repeat", c -> {
            Catalog.Media m = b.media(c.pathInt("mediaId"));
            b.requireOpen(c.user, m);
            c.user.media(m.id).lastWatch = System.currentTimeMillis();
            return step2(b, c.user, m);
        });
        b.route("GET", "/api/media/sentences/{mediaId}/training", c -> {
            Catalog.Media m = b.media(c.pathInt("mediaId"));
            b.requireOpen(c.user, m);
            if (!Study.state(c.user, m).second) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "2단계를 먼저 마쳐 주세요.");
            c.user.media(m.id).lastWatch = System.currentTimeMillis();
            return step3(b, c.user, m);
        });
        b.route("GET", "/api/media/ot/{mediaId}", c -> syllabus(b, c.pathInt("mediaId")));
        b.route("GET", "/api/anon/media/ot/{mediaId}", c -> syllabus(b, c.pathInt("mediaId")));

        // ---- steps ----
        b.route("GET", "/api/media/question/{mediaId}/{priority}", c -> step(b, c, c.user));
        b.route("GET", "/api/anon/media/question/{mediaId}/{priority}", c -> step(b, c, null));
        b.route("POST", "/api/media/question/{mediaId}/{priority}", c -> complete(b, c, c.user));
        b.route("POST", "/api/anon/media/question/{mediaId}/{priority}", c -> complete(b, c, null));
        b.route("POST", "/api/media/question/{mediaId}/{scriptId}/insertThird", c -> {
            Catalog.Script s = scriptOf(b, c.pathInt("mediaId"), c.pathInt("scriptId"));
            Account.UserScript us = Study.userScript(c.user, s);
            if (us == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "모은 문장이 아니에요.");
            us.thirdComplete = true;
            return null;
        });
        b.route("POST", "/api/media/question/{mediaId}/{scriptId}/insertLcsThird", c -> {
            Catalog.Script s = scriptOf(b, c.pathInt("mediaId"), c.pathInt("scriptId"));
            Catalog.Lcs l = lcsOn(b, c.queryInt("lcsId"), s.media);
            Account.Selection sel = c.user.selections.get(l.id);
            if (l.script != s || sel == null || !sel.lectureUse) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "모은 문장이 아니에요.");
            sel.thirdComplete = true;
            return null;
        });
        b.route("POST", "/api/media/question/{mediaId}/{priority}/quitMedia", c -> {
            Catalog.Media m = b.media(c.pathInt("mediaId"));
            int priority = c.pathInt("priority");
            Float pause = c.queryFloat("pause");
            Account.MediaState ms = c.user.media(m.id);
            if (priority == 2) {
                ms.step2Pause = pause == null ? 0f : pause;
                ms.finish = Boolean.TRUE.equals(c.queryBool("isFinish"));
            } else if (priority == 3) {
                ms.step3Pause = pause == null ? 0f : pause;
            } else {
                throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
            }
            ms.lastWatch = System.currentTimeMillis();
            b.releasePlayer(c.user, c.key);
            return null;
        });
        b.route("POST", "/api/media/question/{mediaId}/{mediaScriptId}/selectLcs", c -> {
            Catalog.Script s = scriptOf(b, c.pathInt("mediaId"), c.pathInt("mediaScriptId"));
            Catalog.Lcs l = lcsOn(b, c.queryInt("lcsId"), s.media);
            if (l.script != s) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "강의 문장을 찾을 수 없어요.");
            Account.Selection sel = c.user.selections.computeIfAbsent(l.id, k -> new Account.Selection());
            if (Boolean.TRUE.equals(c.queryBool("isUse"))) {
                Integer lv = c.queryInt("myLevel");
                sel.lectureUse = true;
                sel.lectureDelete = false;
                if (lv != null) sel.myLevel = level(lv);
                sel.created = System.currentTimeMillis();
            } else {
                sel.lectureUse = false;
                sel.lectureDelete = true;
            }
            return null;
        });
    }

    // ---- helpers ----

    static int level(Integer level) {
        if (level == null || level < 1 || level > 3) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "별 개수는 1에서 3 사이예요.");
        return level;
    }

    static Catalog.Script script(BackendStandIn b, int id) {
        Catalog.Script s = b.cat.scriptById.get(id);
        if (s == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "문장을 찾을 수 없어요.");
        return s;
    }

    static Catalog.Script scriptOf(BackendStandIn b, int mediaId, int scriptId) {
        Catalog.Media m = b.media(mediaId);
        Catalog.Script s = script(b, scriptId);
        if (s.media != m) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "문장을 찾을 수 없어요.");
        return s;
    }

    static Catalog.Lcs lcsOn(BackendStandIn b, Integer lcsId, Catalog.Media m) {
        Catalog.Lcs l = lcsId == null ? null : b.cat.lcsById.get(lcsId);
        if (l == null || l.mediaId != m.id) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "강의 문장을 찾을 수 없어요.");
        return l;
    }

    /** 5011 while another device of the member played within the window; 5012 for a new device past the limit. */
    private static Object checkDuplicate(BackendStandIn b, BackendStandIn.Call c) {
        String udid = c.header("udid");
        if (udid == null || udid.isEmpty()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "기기 정보가 없어요.");
        Account a = c.user;
        if (a.device(udid) == null) {
            if (a.devices.size() >= b.cat.deviceLimit) throw BackendStandIn.fail(BackendStandIn.DEVICE_LIMIT, "등록할 수 있는 기기 수를 넘었어요.");
            JsonObject d = BackendStandIn.o("udid", udid, "osType", c.header("osType"));
            UserRoutes.putDevice(b, a, d);
        }
        long now = System.currentTimeMillis();
        BackendStandIn.Session s = b.sessions.get(a.id);
        if (s != null && !s.udid.equals(udid) && now - s.lastSeen < BackendStandIn.PLAYER_WINDOW_MS) {
            throw BackendStandIn.fail(BackendStandIn.PLAYING_ELSEWHERE, "다른 기기에서 재생 중이에요.");
        }
        s = new BackendStandIn.Session();
        s.udid = udid;
        s.key = c.key;
        s.lastSeen = now;
        b.sessions.put(a.id, s);
        return null;
    }

    private static Object step(BackendStandIn b, BackendStandIn.Call c, Account a) {
        Catalog.Media m = b.media(c.pathInt("mediaId"));
        int priority = c.pathInt("priority");
        b.requireOpen(a, m);
        if (priority == 1) {
            Integer tlId = c.queryInt("tlId");
            Catalog.Lecture l = tlId == null ? null : b.cat.lectureById.get(tlId);
            if (l == null || b.cat.lcsOn(l, m.id).isEmpty()) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "이 영상의 강의가 없어요.");
            return step1(b, a, m, l);
        }
        if (priority == 2) {
            if (a != null) a.media(m.id).lastWatch = System.currentTimeMillis();
            return step2(b, a, m);
        }
        if (priority == 3) return step3(b, a, m);
        throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 단계예요.");
    }

    private static JsonObject step1(BackendStandIn b, Account a, Catalog.Media m, Catalog.Lecture l) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Lcs c : b.cat.lcsOn(l, m.id)) list.add(lectureScript(b, a, c, Study.lcsComplete(a, c)));
        return BackendStandIn.o("teacher", BackendStandIn.o("thumbnail", b.url(l.teacher.thumbnail)), "curriculumScripts", list);
    }

    /** A lecture sentence of step 1 (CurriculumScript, and PostStep1CompletedResponseScript once one is done). */
    private static JsonObject lectureScript(BackendStandIn b, Account a, Catalog.Lcs c, boolean complete) {
        List<JsonObject> scripts = new ArrayList<>();
        scripts.add(Study.step2Script(b, a, c.script));
        return BackendStandIn.o("id", c.id, "lectureCurriculumScriptId", c.id, "mediaId", c.mediaId, "lectureDrmUrl", b.url(c.video),
                "lectureNote", c.note, "thumbnail", b.url(c.thumbnail), "teacherId", c.lecture.teacher.id, "teacherLectureId", c.lecture.id,
                "subscription", c.script.ko, "englishSubscription", c.script.en, "complete", complete, "scripts", scripts,
                "pauseInt", Study.lcsPause(a, c));
    }

    static JsonObject step2(BackendStandIn b, Account a, Catalog.Media m) {
        Account.MediaState ms = Study.state(a, m);
        List<JsonObject> scripts = new ArrayList<>();
        for (Catalog.Script s : m.scripts) scripts.add(Study.step2Script(b, a, s));
        return BackendStandIn.o("mediaId", m.id, "scripts", scripts, "mediaUrl", b.url(m.url), "seasonEng", m.season.seasonEng,
                "finish", ms.finish, "pause", ms.step2Pause, "mediaBegin", m.mediaBegin, "mediaFinish", m.mediaFinish, "length", m.length);
    }

    static JsonObject step3(BackendStandIn b, Account a, Catalog.Media m) {
        List<JsonObject> scripts = new ArrayList<>();
        for (Catalog.Script s : m.scripts) {
            if (a != null ? Study.collected(a, s) : s.comment != null) scripts.add(Study.step3Script(b, a, s));
        }
        return BackendStandIn.o("mediaId", m.id, "mediaUrl", b.url(m.url), "mediaTitleTitle", m.season.owner.title,
                "scripts", scripts, "pause", Study.state(a, m).step3Pause);
    }

    /** POST question/{mediaId}/{priority}: a step done. A guest's step 1 is answered but not kept. */
    private static Object complete(BackendStandIn b, BackendStandIn.Call c, Account a) {
        Catalog.Media m = b.media(c.pathInt("mediaId"));
        int priority = c.pathInt("priority");
        b.requireOpen(a, m);
        if (priority == 1) {
            Integer tlId = c.queryInt("tlId");
            Catalog.Lecture l = tlId == null ? null : b.cat.lectureById.get(tlId);
            Catalog.Lcs done = lcsOn(b, c.queryInt("lcsId"), m);
            if (l == null || done.lecture != l) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "강의 문장을 찾을 수 없어요.");
            if (a != null) {
                a.lcs(done.id).complete = true;
                // the sentence is now offered in step 2 (lectureUse=false, lectureDelete=false until touched)
                a.selections.computeIfAbsent(done.id, k -> new Account.Selection());
            }
            List<JsonObject> list = new ArrayList<>();
            boolean all = true;
            for (Catalog.Lcs x : b.cat.lcsOn(l, m.id)) {
                boolean complete = a != null ? Study.lcsComplete(a, x) : x == done;
                all &= complete;
                list.add(lectureScript(b, a, x, complete));
            }
            if (a != null && all) a.media(m.id).first = true;
            return BackendStandIn.o("curriculumScripts", list, "mediaTitleTitle", m.season.owner.title);
        }
        if (a == null) throw BackendStandIn.fail(BackendStandIn.UNAUTHORIZED, "다시 로그인해 주세요.");
        if (priority != 2 && priority != 3) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 단계예요.");
        Account.MediaState ms = a.media(m.id);
        if (priority == 2) ms.second = true;
        else ms.third = true;
        b.releasePlayer(a, c.key);
        List<JsonObject> scripts = new ArrayList<>();
        for (Catalog.Script s : Study.collectedOf(a, m)) scripts.add(Study.finishedScript(b, a, s));
        return BackendStandIn.o("scripts", scripts, "mediaTitleTitle", m.season.owner.title);
    }

    private static Object insertUserScript(BackendStandIn b, BackendStandIn.Call c) {
        JsonObject j = c.json();
        Catalog.Media m = b.media(c.pathInt("mediaId"));
        if (!j.has("mediaScriptId")) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
        Catalog.Script s = scriptOf(b, m.id, j.get("mediaScriptId").getAsInt());
        boolean real = Boolean.parseBoolean(UserRoutes.str(j, "real"));
        Integer myLevel = j.has("myLevel") && !j.get("myLevel").isJsonNull() ? level(j.get("myLevel").getAsInt()) : null;
        Account.UserScript us = c.user.scripts.get(s.id);
        if (real) {
            if (s.comment == null) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "코멘트가 없는 문장이에요.");
            if (us == null || !us.real) {
                us = new Account.UserScript();
                us.real = true;
                c.user.scripts.put(s.id, us);
            }
            us.holes = s.holes;
            us.realUse = true;
            us.realDeleted = null;
        } else {
            String selected = UserRoutes.str(j, "selected");
            if (selected == null || selected.trim().isEmpty()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "고른 단어가 없어요.");
            int start;
            try { start = Integer.parseInt(UserRoutes.nz(UserRoutes.str(j, "userScriptStart")).trim()); } catch (NumberFormatException e) { throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요."); }
            int n = selected.trim().split("\\s+").length;
            us = new Account.UserScript();
            us.selected = selected.trim();
            us.holes = new ArrayList<>();
            for (int i = 0; i < n; i++) us.holes.add(start + i);
            c.user.scripts.put(s.id, us);
        }
        if (myLevel != null) us.myLevel = myLevel;
        us.created = System.currentTimeMillis();
        return "SUCCESS";
    }

    private static Object deleteUserScript(BackendStandIn b, BackendStandIn.Call c) {
        JsonObject j = c.json();
        Catalog.Media m = b.media(c.pathInt("mediaId"));
        if (!j.has("mediaScriptId")) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
        Catalog.Script s = scriptOf(b, m.id, j.get("mediaScriptId").getAsInt());
        boolean real = Boolean.parseBoolean(UserRoutes.str(j, "real"));
        Account.UserScript us = c.user.scripts.get(s.id);
        if (real) {
            if (us == null || !us.real) {
                us = new Account.UserScript();
                us.real = true;
                us.holes = s.holes;
                c.user.scripts.put(s.id, us);
            }
            us.realUse = null;
            us.realDeleted = true;
            us.thirdComplete = false;
        } else if (us != null && !us.real) {
            c.user.scripts.remove(s.id);
        }
        return "SUCCESS";
    }

    private static List<JsonObject> count(BackendStandIn b, Account a) {
        boolean any = !Study.collected(b, a, null).isEmpty();
        List<JsonObject> out = new ArrayList<>();
        for (int level = 1; level <= 3; level++) {
            out.add(BackendStandIn.o("myLevel", level, "count", Study.collected(b, a, level).size(), "restricted", false, "mediaExists", any));
        }
        return out;
    }

    /** The collected sentences at a level, one group per media (optionally of one season; 0 = all). */
    private static List<JsonObject> grouped(BackendStandIn b, Account a, int level, Integer seasonId) {
        Map<Catalog.Media, List<JsonObject>> groups = new LinkedHashMap<>();
        for (Catalog.Script s : Study.collected(b, a, level)) {
            if (seasonId != null && seasonId != 0 && s.media.seasonId != seasonId) continue;
            groups.computeIfAbsent(s.media, k -> new ArrayList<>()).add(Study.collectedScript(b, a, s));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Catalog.Media, List<JsonObject>> e : groups.entrySet()) {
            Catalog.Media m = e.getKey();
            out.add(BackendStandIn.o("id", m.id, "mediaId", m.id, "title", m.title, "seasonTitle", m.season.title,
                    "mediaTitleSeasonId", m.seasonId, "thumbnail", b.url(m.thumbnail),
                    "url", b.url(m.url), "day", m.day, "level", m.level, "free", m.free, "length", m.length,
                    "userScriptsCount", e.getValue().size(), "scripts", e.getValue()));
        }
        return out;
    }

    /** The titles and seasons that hold collected sentences at a level. */
    private static List<JsonObject> seasons(BackendStandIn b, Account a, int level) {
        Map<Catalog.Title, List<Catalog.Season>> titles = new LinkedHashMap<>();
        for (Catalog.Script s : Study.collected(b, a, level)) {
            List<Catalog.Season> list = titles.computeIfAbsent(s.media.season.owner, k -> new ArrayList<>());
            if (!list.contains(s.media.season)) list.add(s.media.season);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Catalog.Title, List<Catalog.Season>> e : titles.entrySet()) {
            List<JsonObject> seasons = new ArrayList<>();
            for (Catalog.Season s : e.getValue()) seasons.add(BackendStandIn.o("id", s.id, "title", s.title));
            out.add(BackendStandIn.o("id", e.getKey().id, "title", e.getKey().title, "seasons", seasons));
        }
        return out;
    }

    /** The media holding collected sentences, in catalogue order. */
    private static List<Catalog.Media> collectedMedias(BackendStandIn b, Account a) {
        List<Catalog.Media> out = new ArrayList<>();
        for (Catalog.Media m : b.cat.medias) if (!Study.collectedOf(a, m).isEmpty()) out.add(m);
        return out;
    }

    private static JsonObject repeatV2(BackendStandIn b, Account a) {
        List<Catalog.Media> medias = collectedMedias(b, a);
        Catalog.Media last = null;
        for (Catalog.Media m : medias) {
            long t = Study.state(a, m).lastWatch;
            if (t > 0 && (last == null || t > Study.state(a, last).lastWatch)) last = m;
        }
        Map<Catalog.Season, List<JsonObject>> seasons = new LinkedHashMap<>();
        for (Catalog.Media m : medias) {
            JsonObject j = Study.media(b, a, m, null);
            j.addProperty("lastWatch", m == last);
            seasons.computeIfAbsent(m.season, k -> new ArrayList<>()).add(j);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Catalog.Season, List<JsonObject>> e : seasons.entrySet()) {
            out.add(BackendStandIn.o("id", e.getKey().id, "mediaTitleSeasonId", e.getKey().id, "title", e.getKey().title, "medias", e.getValue()));
        }
        return BackendStandIn.o("mediaSeasons", out);
    }

    private static JsonObject syllabus(BackendStandIn b, int mediaId) {
        Catalog.Media m = b.media(mediaId);
        if (!m.ot) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "오리엔테이션 영상이 아니에요.");
        return BackendStandIn.o("id", m.id, "mediaId", m.id, "mediaTitleSeasonId", m.seasonId, "day", m.day, "title", m.title,
                "description", m.description, "url", b.url(m.url), "thumbnail", b.url(m.thumbnail), "level", m.level,
                "free", m.free, "length", m.length);
    }
}
