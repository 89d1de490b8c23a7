/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file derives a member's study picture from the state
 * (collected sentences and their star level, training done, counts per media, day completion) and
 * builds the JSON of media, sentences and teachers that several routes share.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Study {

    private Study() {
    }

    // ---- state questions (a == null is a guest: nothing collected, nothing done) ----

    /** The member's own selection, or the staff comment sentence they collected; else null. */
    static Account.UserScript userScript(Account a, Catalog.Script s) {
        if (a == null) return null;
        Account.UserScript us = a.scripts.get(s.id);
        if (us == null) return null;
        if (!us.real) return us;
        return Boolean.TRUE.equals(us.realUse) ? us : null;
    }

    /** The teacher sentences on this script that the member keeps (lectureUse). */
    static List<Catalog.Lcs> usedLcs(Account a, Catalog.Script s) {
        List<Catalog.Lcs> out = new ArrayList<>();
        if (a == null) return out;
        for (Catalog.Lcs l : s.lcsList) {
            Account.Selection sel = a.selections.get(l.id);
            if (sel != null && sel.lectureUse) out.add(l);
        }
        return out;
    }

    static boolean collected(Account a, Catalog.Script s) {
        return userScript(a, s) != null || !usedLcs(a, s).isEmpty();
    }

    /** Star level 1-3: the member's own/comment sentence first, else the first kept teacher sentence. */
    static Integer level(Account a, Catalog.Script s) {
        Account.UserScript us = userScript(a, s);
        if (us != null) return us.myLevel;
        List<Catalog.Lcs> used = usedLcs(a, s);
        return used.isEmpty() ? null : a.selections.get(used.get(0).id).myLevel;
    }

    static long collectedAt(Account a, Catalog.Script s) {
        long t = 0;
        Account.UserScript us = userScript(a, s);
        if (us != null) t = us.created;
        for (Catalog.Lcs l : usedLcs(a, s)) t = Math.max(t, a.selections.get(l.id).created);
        return t;
    }

    /** Trained in step 3: every collected part of the sentence is done. */
    static boolean trained(Account a, Catalog.Script s) {
        if (!collected(a, s)) return false;
        Account.UserScript us = userScript(a, s);
        if (us != null && !us.thirdComplete) return false;
        for (Catalog.Lcs l : usedLcs(a, s)) if (!a.selections.get(l.id).thirdComplete) return false;
        return true;
    }

    static List<Catalog.Script> collectedOf(Account a, Catalog.Media m) {
        List<Catalog.Script> out = new ArrayList<>();
        for (Catalog.Script s : m.scripts) if (collected(a, s)) out.add(s);
        return out;
    }

    /** Every collected sentence (optionally only those at a level), newest first. */
    static List<Catalog.Script> collected(BackendStandIn b, Account a, Integer level) {
        List<Catalog.Script> out = new ArrayList<>();
        for (Catalog.Script s : b.cat.scriptById.values()) {
            if (!collected(a, s)) continue;
            if (level != null && !level.equals(level(a, s))) continue;
            out.add(s);
        }
        out.sort(Comparator.comparingLong((Catalog.Script s) -> collectedAt(a, s)).reversed());
        return out;
    }

    static int thirdCount(Account a, Catalog.Media m) {
        int n = 0;
        for (Catalog.Script s : m.scripts) if (trained(a, s)) n++;
        return n;
    }

    static int wordCount(Account a, Catalog.Media m) {
        if (a == null) return 0;
        List<String> seen = new ArrayList<>();
        for (Account.SavedWord w : a.words) if (w.mediaId == m.id && !seen.contains(w.word)) seen.add(w.word);
        return seen.size();
    }

    static Account.MediaState state(Account a, Catalog.Media m) {
        if (a == null) return new Account.MediaState();
        Account.MediaState ms = a.media.get(m.id);
        return ms == null ? new Account.MediaState() : ms;
    }

    static boolean lcsComplete(Account a, Catalog.Lcs l) {
        if (a == null) return false;
        Account.LcsState st = a.lcs.get(l.id);
        return st != null && st.complete;
    }

    static int lcsPause(Account a, Catalog.Lcs l) {
        if (a == null) return 0;
        Account.LcsState st = a.lcs.get(l.id);
        return st == null ? 0 : st.pauseInt;
    }

    /** A day is done when its steps are: 1, 2 and 3 for a lecture's day, 2 and 3 for a training day. */
    static boolean dayDone(Account a, Catalog.Media m, boolean training) {
        Account.MediaState ms = state(a, m);
        return ms.second && ms.third && (training || ms.first);
    }

    // ---- JSON shared by the routes ----

    static JsonObject worker(BackendStandIn b, Catalog.Script s) {
        if (s.workerId == null) return null;
        Catalog.Worker w = b.cat.workerById.get(s.workerId);
        return w == null ? null : BackendStandIn.o("id", w.id, "nickname", w.nickname, "thumbnail", b.url(w.thumbnail));
    }

    /** A teacher entry (Step2Teacher / GetCollectedScriptsResponseTeacher) for one lecture sentence. */
    static JsonObject teacher(BackendStandIn b, Account a, Catalog.Lcs l) {
        Catalog.Teacher t = l.lecture.teacher;
        Account.Selection sel = a == null ? null : a.selections.get(l.id);
        return BackendStandIn.o("id", t.id, "name", t.name, "thumbnail", b.url(t.thumbnail), "tlId", l.lecture.id, "lcsId", l.id,
                "mediaId", l.mediaId, "lectureThumbnail", b.url(l.thumbnail), "lectureNote", l.note,
                "purchased", b.purchasedLecture(a, l.lecture.id), "englishSubscription", l.script.en, "subscription", l.script.ko,
                "holes", l.holes,
                "myLevel", sel == null ? null : sel.myLevel, "thirdComplete", sel == null ? null : sel.thirdComplete,
                "lectureUse", sel == null ? null : sel.lectureUse, "lectureDelete", sel == null ? null : sel.lectureDelete);
    }

    private static JsonObject base(Catalog.Script s) {
        return BackendStandIn.o("mediaScriptId", s.id, "start", s.start, "end", s.end, "englishSubscription", s.en,
                "subscription", s.ko, "mediaId", s.media.id, "level", s.media.level);
    }

    /** A step 2 sentence (Script): the member's marks, the staff comment, every teacher on it. */
    static JsonObject step2Script(BackendStandIn b, Account a, Catalog.Script s) {
        JsonObject o = base(s);
        Account.UserScript us = a == null ? null : a.scripts.get(s.id);
        if (s.comment != null) {
            add(o, "real", true, "comment", s.comment, "description", s.description, "worker", worker(b, s),
                    "selected", Catalog.wordsAt(s.en, s.holes), "selectedHoles", s.holes);
            if (us != null && us.real) add(o, "realUse", us.realUse, "realDeleted", us.realDeleted);
        } else if (us != null && !us.real) {
            add(o, "selected", us.selected, "selectedHoles", us.holes);
        }
        add(o, "myLevel", userScript(a, s) == null ? null : userScript(a, s).myLevel);
        List<JsonObject> teachers = new ArrayList<>();
        for (Catalog.Lcs l : s.lcsList) teachers.add(teacher(b, a, l));
        add(o, "teachers", teachers);
        return o;
    }

    /** A step 3 sentence: what the member collected of it, with the training marks. */
    static JsonObject step3Script(BackendStandIn b, Account a, Catalog.Script s) {
        JsonObject o = base(s);
        Account.UserScript us = userScript(a, s);
        if (us != null) {
            add(o, "selected", us.real ? Catalog.wordsAt(s.en, s.holes) : us.selected, "selectedHoles", us.holes,
                    "myLevel", us.myLevel, "thirdComplete", us.thirdComplete);
            if (us.real) add(o, "real", true, "realUse", true, "comment", s.comment, "description", s.description);
        } else if (a == null && s.comment != null) {
            // a guest trains the staff comment sentences of a free media
            add(o, "selected", Catalog.wordsAt(s.en, s.holes), "selectedHoles", s.holes, "thirdComplete", false,
                    "real", true, "comment", s.comment, "description", s.description);
        }
        List<JsonObject> teachers = new ArrayList<>();
        for (Catalog.Lcs l : usedLcs(a, s)) teachers.add(teacher(b, a, l));
        add(o, "teachers", teachers);
        return o;
    }

    /** A sentence of the finish dialogs of steps 2 and 3 (PostStep3CompletedResponseScript). */
    static JsonObject finishedScript(BackendStandIn b, Account a, Catalog.Script s) {
        JsonObject o = step3Script(b, a, s);
        add(o, "worker", s.comment != null && userScript(a, s) != null && userScript(a, s).real ? worker(b, s) : null);
        return o;
    }

    /** A collected sentence of the sentence tabs (GetCollectedScriptsResponseResult). */
    static JsonObject collectedScript(BackendStandIn b, Account a, Catalog.Script s) {
        JsonObject o = base(s);
        Account.UserScript us = userScript(a, s);
        List<Catalog.Lcs> used = usedLcs(a, s);
        add(o, "mediaThumbnail", b.url(s.media.thumbnail), "myLevel", level(a, s));
        if (us != null && us.real) {
            add(o, "real", true, "realUse", true, "comment", s.comment, "worker", worker(b, s), "description", s.description,
                    "selected", Catalog.wordsAt(s.en, s.holes), "selectedHoles", s.holes);
        } else if (us != null) {
            add(o, "selected", us.selected, "selectedHoles", us.holes);
        } else if (!used.isEmpty()) {
            add(o, "selected", Catalog.wordsAt(s.en, used.get(0).holes), "selectedHoles", used.get(0).holes);
        }
        List<JsonObject> teachers = new ArrayList<>();
        for (Catalog.Lcs l : used) teachers.add(teacher(b, a, l));
        add(o, "teachers", teachers);
        return o;
    }

    /** A media of a class or training page (also the Media of the repeat list). */
    static JsonObject media(BackendStandIn b, Account a, Catalog.Media m, Catalog.Lecture lecture) {
        Account.MediaState ms = state(a, m);
        JsonObject o = BackendStandIn.o("id", m.id, "mediaId", m.id, "title", m.title, "episodeTitle", m.episodeTitle,
                "description", m.description, "length", m.length, "thumbnail", b.url(m.thumbnail), "url", b.url(m.url),
                "level", m.level, "free", m.free, "mediaTitleSeasonId", m.seasonId, "day", m.day,
                "mediaBegin", m.mediaBegin, "mediaFinish", m.mediaFinish,
                "userScriptsCount", collectedOf(a, m).size(), "userDictionaryCount", wordCount(a, m),
                "thirdCount", thirdCount(a, m), "totalCount", m.scripts.size(),
                "secondComplete", ms.second, "thirdComplete", ms.third);
        int total = 0;
        if (lecture != null) {
            List<JsonObject> lcScripts = new ArrayList<>();
            for (Catalog.Lcs l : b.cat.lcsOn(lecture, m.id)) {
                lcScripts.add(BackendStandIn.o("id", l.id, "mediaId", m.id, "thumbnail", b.url(l.thumbnail),
                        "subscription", l.script.ko, "englishSubscription", l.script.en, "complete", lcsComplete(a, l),
                        "length", l.length, "pauseInt", lcsPause(a, l)));
                total += l.length;
            }
            add(o, "lcScripts", lcScripts);
        }
        add(o, "totalLcsLength", total);
        return o;
    }

    static void add(JsonObject o, Object... kv) {
        JsonObject more = BackendStandIn.o(kv);
        for (String k : more.keySet()) o.add(k, more.get(k));
    }
}
