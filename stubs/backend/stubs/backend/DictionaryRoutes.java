/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file answers the word routes of
 * data/remote/DictionaryRemoteDataSource.java: the words of a media, a sentence or a lecture
 * sentence with the member's saved words, saving and deleting a word, and the saved-word list with
 * the dictionary entries of the data file.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DictionaryRoutes {

    private DictionaryRoutes() {
    }

    static void register(BackendStandIn b) {
        b.route("GET", "/api/dictionary/myWords/{mediaId}", c -> {
            Catalog.Media m = b.media(c.pathInt("mediaId"));
            List<String> words = new ArrayList<>();
            for (Catalog.Script s : m.scripts) addAll(words, Catalog.words(s.en));
            return myWords(c.user, words);
        });
        b.route("GET", "/api/dictionary/myWords/{mediaId}/{scriptId}", c -> {
            Catalog.Script s = MediaRoutes.scriptOf(b, c.pathInt("mediaId"), c.pathInt("scriptId"));
            List<String> words = new ArrayList<>();
            addAll(words, Catalog.words(s.en));
            return myWords(c.user, words);
        });
        b.route("GET", "/api/dictionary/myLectureWords/{lectureId}", c -> {
            Catalog.Lcs l = b.cat.lcsById.get(c.pathInt("lectureId"));
            if (l == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "강의 문장을 찾을 수 없어요.");
            List<String> words = new ArrayList<>();
            addAll(words, Catalog.words(l.script.en));
            return myWords(c.user, words);
        });
        b.route("PUT", "/api/dictionary/save/{word}/{mediaId}/{scriptId}",
                c -> save(b, c.user, c.pathText("word"), c.pathInt("mediaId"), c.pathInt("scriptId"), 0, 0));
        b.route("PUT", "/api/dictionary/save/{teacherId}/{teacherLectureId}/{word}/{mediaId}/{scriptId}",
                c -> save(b, c.user, c.pathText("word"), c.pathInt("mediaId"), c.pathInt("scriptId"),
                        c.pathInt("teacherId"), c.pathInt("teacherLectureId")));
        b.route("DELETE", "/api/dictionary/delete/{word}", c -> {
            String word = Catalog.normalize(c.pathText("word"));
            c.user.words.removeIf(w -> w.word.equals(word));
            return null;
        });
        b.route("GET", "/api/dictionary/listV2", c -> list(b, c.user));
    }

    private static void addAll(List<String> into, List<String> words) {
        for (String w : words) if (!into.contains(w)) into.add(w);
    }

    private static JsonObject myWords(Account a, List<String> mediaWords) {
        List<String> saved = new ArrayList<>();
        for (Account.SavedWord w : a.words) if (!saved.contains(w.word)) saved.add(w.word);
        return BackendStandIn.o("mediaWords", mediaWords, "savedWords", saved);
    }

    /** In a lecture's context (teacherLectureId not 0) the scriptId is the lecture sentence's (lcs) id, as the lecture step sends it. */
    private static Object save(BackendStandIn b, Account a, String rawWord, int mediaId, int scriptId, int teacherId, int teacherLectureId) {
        Catalog.Script s = teacherLectureId != 0 ? MediaRoutes.lcsOn(b, scriptId, b.media(mediaId)).script
                : MediaRoutes.scriptOf(b, mediaId, scriptId);
        String word = Catalog.normalize(rawWord == null ? "" : rawWord);
        if (word.isEmpty()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "단어가 없어요.");
        if (teacherLectureId != 0) {
            Catalog.Lecture l = b.cat.lectureById.get(teacherLectureId);
            if (l == null || l.teacher.id != teacherId) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "수업을 찾을 수 없어요.");
        }
        for (Account.SavedWord w : a.words) {
            if (w.word.equals(word) && w.mediaId == mediaId && w.scriptId == scriptId) return null;
        }
        Account.SavedWord w = new Account.SavedWord();
        w.word = word;
        w.mediaId = mediaId;
        w.scriptId = scriptId;
        w.teacherId = teacherId;
        w.teacherLectureId = teacherLectureId;
        a.words.add(w);
        return null;
    }

    /** One entry per saved word (its latest context), newest first. */
    private static List<JsonObject> list(BackendStandIn b, Account a) {
        List<JsonObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int i = a.words.size() - 1; i >= 0; i--) {
            Account.SavedWord w = a.words.get(i);
            if (seen.contains(w.word)) continue;
            seen.add(w.word);
            Catalog.Script s = w.teacherLectureId != 0 ? b.cat.lcsById.get(w.scriptId).script : b.cat.scriptById.get(w.scriptId);
            Catalog.Media m = s.media;
            Catalog.Word entry = b.cat.wordByText.get(w.word);
            out.add(BackendStandIn.o("word", w.word, "level", m.level,
                    "speakUs", entry == null ? null : b.url("files/audio/" + w.word + "-us.mp3"),
                    "speakUk", entry == null ? null : b.url("files/audio/" + w.word + "-uk.mp3"),
                    "exampleSpeak", entry == null ? null : b.url("files/audio/" + w.word + "-example.mp3"),
                    "exampleWord", entry == null ? null : entry.exampleWord,
                    "englishSubscription", s.en, "mediaId", m.id, "scriptId", w.scriptId,
                    "teacherLectureId", w.teacherLectureId, "teacherId", w.teacherId, "mediaThumbnail", b.url(m.thumbnail),
                    "mediaTitle", m.title, "meaningList", entry == null ? new ArrayList<String>() : entry.meanings,
                    "purchased", m.free || m.ot || b.purchasedMedia(a, m)));
        }
        return out;
    }
}
