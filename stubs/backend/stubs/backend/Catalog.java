/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file holds the seeded catalogue (teachers, titles, seasons,
 * media with their timed sentences, lectures with their curriculum, dictionary words, banner, app
 * version), read once from stubs/backend/data.json.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Catalog {

    static class Worker { int id; String nickname; String thumbnail; }

    static class Teacher { int id; String name; String thumbnail; String thumbnailGif; }

    static class Season {
        int id; String title; String seasonEng; boolean training; String description; String thumbnail;
        List<String> levels = new ArrayList<>();
        transient Title owner;
        transient List<Media> medias = new ArrayList<>();
    }

    static class Title { int id; String title; List<Season> seasons = new ArrayList<>(); }

    static class Script {
        int id; double start; double end; String en; String ko;
        String comment; String description; Integer workerId; List<Integer> holes;
        transient Media media;
        transient List<Lcs> lcsList = new ArrayList<>();
    }

    static class Media {
        int id; int seasonId; int day; int sort; boolean ot; boolean free; int level;
        String title; String episodeTitle; String description; String thumbnail; String url;
        int length; double mediaBegin; double mediaFinish;
        List<Script> scripts = new ArrayList<>();
        transient Season season;
    }

    static class Lcs {
        int id; int mediaId; int mediaScriptId; String note; List<Integer> holes; int length;
        String thumbnail; String video;
        transient Lecture lecture; transient Script script;
    }

    static class Group { int id; String title; List<Lcs> scripts = new ArrayList<>(); }

    static class Root { int id; String title; List<Group> groups = new ArrayList<>(); }

    static class Lecture {
        int id; int teacherId; int seasonId; String title; String description; String thumbnail;
        List<String> levels = new ArrayList<>(); List<String> types = new ArrayList<>();
        List<Root> roots = new ArrayList<>();
        transient Teacher teacher; transient Season season;
        transient List<Lcs> allLcs = new ArrayList<>();
    }

    static class Word {
        String word; List<String> meanings = new ArrayList<>(); String exampleWord;
    }

    static class AppVersion { String lastVersion; boolean forceUpdate; String message; }

    int deviceLimit;
    AppVersion appVersion;
    JsonObject banner;
    List<Worker> workers = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Title> titles = new ArrayList<>();
    List<Media> medias = new ArrayList<>();
    List<Lecture> lectures = new ArrayList<>();
    List<Word> words = new ArrayList<>();

    transient Map<Integer, Worker> workerById = new LinkedHashMap<>();
    transient Map<Integer, Teacher> teacherById = new LinkedHashMap<>();
    transient Map<Integer, Season> seasonById = new LinkedHashMap<>();
    transient Map<Integer, Media> mediaById = new LinkedHashMap<>();
    transient Map<Integer, Script> scriptById = new LinkedHashMap<>();
    transient Map<Integer, Lecture> lectureById = new LinkedHashMap<>();
    transient Map<Integer, Lcs> lcsById = new LinkedHashMap<>();
    transient Map<String, Word> wordByText = new LinkedHashMap<>();

    /** Reads the data file (stubs/backend/data.json when started from the project root). */
    static Catalog load(Path file) {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Catalog.class).link();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    private Catalog link() {
        workerById = new LinkedHashMap<>(); teacherById = new LinkedHashMap<>(); seasonById = new LinkedHashMap<>();
        mediaById = new LinkedHashMap<>(); scriptById = new LinkedHashMap<>(); lectureById = new LinkedHashMap<>();
        lcsById = new LinkedHashMap<>(); wordByText = new LinkedHashMap<>();
        for (Worker w : workers) workerById.put(w.id, w);
        for (Teacher t : teachers) teacherById.put(t.id, t);
        for (Title t : titles) {
            for (Season s : t.seasons) { s.owner = t; s.medias = new ArrayList<>(); seasonById.put(s.id, s); }
        }
        for (Media m : medias) {
            m.season = seasonById.get(m.seasonId);
            m.season.medias.add(m);
            mediaById.put(m.id, m);
            for (Script s : m.scripts) { s.media = m; s.lcsList = new ArrayList<>(); scriptById.put(s.id, s); }
        }
        for (Season s : seasonById.values()) s.medias.sort((a, b) -> Integer.compare(a.sort, b.sort));
        for (Lecture l : lectures) {
            l.teacher = teacherById.get(l.teacherId);
            l.season = seasonById.get(l.seasonId);
            l.allLcs = new ArrayList<>();
            lectureById.put(l.id, l);
            for (Root r : l.roots) for (Group g : r.groups) for (Lcs c : g.scripts) {
                c.lecture = l; c.script = scriptById.get(c.mediaScriptId);
                c.script.lcsList.add(c);
                l.allLcs.add(c);
                lcsById.put(c.id, c);
            }
        }
        for (Word w : words) wordByText.put(w.word, w);
        return this;
    }

    // ---- questions the routes ask of the catalogue ----

    /** The day media (no orientation) of a season, in day order. */
    List<Media> dayMedias(Season s) {
        List<Media> out = new ArrayList<>();
        for (Media m : s.medias) if (!m.ot) out.add(m);
        return out;
    }

    List<Media> otMedias(Season s) {
        List<Media> out = new ArrayList<>();
        for (Media m : s.medias) if (m.ot) out.add(m);
        return out;
    }

    List<Lcs> lcsOn(Lecture l, int mediaId) {
        List<Lcs> out = new ArrayList<>();
        for (Lcs c : l.allLcs) if (c.mediaId == mediaId) out.add(c);
        return out;
    }

    List<Lecture> lecturesOnSeason(int seasonId) {
        List<Lecture> out = new ArrayList<>();
        for (Lecture l : lectures) if (l.seasonId == seasonId) out.add(l);
        return out;
    }

    /** The training seasons, which are courses of their own. */
    List<Season> trainingSeasons() {
        List<Season> out = new ArrayList<>();
        for (Season s : seasonById.values()) if (s.training) out.add(s);
        return out;
    }

    static boolean hasFree(List<Media> medias) {
        for (Media m : medias) if (m.free) return true;
        return false;
    }

    /** A sentence's words as the app's word lists hold them: lower case, outer punctuation dropped. */
    static List<String> words(String sentence) {
        List<String> out = new ArrayList<>();
        for (String raw : sentence.trim().split("\\s+")) {
            String w = normalize(raw);
            if (!w.isEmpty()) out.add(w);
        }
        return out;
    }

    static String normalize(String raw) {
        String w = raw.toLowerCase(Locale.ROOT);
        int a = 0, b = w.length();
        while (a < b && !Character.isLetterOrDigit(w.charAt(a))) a++;
        while (b > a && !Character.isLetterOrDigit(w.charAt(b - 1))) b--;
        return w.substring(a, b);
    }

    /** The words of a sentence at the given hole indices (split on white space), joined by spaces. */
    static String wordsAt(String sentence, List<Integer> holes) {
        String[] parts = sentence.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        if (holes == null) return null;
        for (Integer i : holes) {
            if (i == null || i < 0 || i >= parts.length) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(parts[i]);
        }
        String out = sb.toString();
        while (!out.isEmpty() && !Character.isLetterOrDigit(out.charAt(out.length() - 1))) out = out.substring(0, out.length() - 1);
        return out;
    }
}
