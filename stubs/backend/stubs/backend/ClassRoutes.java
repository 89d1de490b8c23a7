/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file answers the class routes of
 * data/remote/ClassRemoteDataSource.java: the home screen's courses (a member's own list; for guests
 * the courses with free content), class and training pages, the curriculum, hide/show/order and
 * adding a course.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ClassRoutes {

    private ClassRoutes() {
    }

    static void register(BackendStandIn b) {
        b.route("GET", "/api/class/my", c -> myCourses(b, c.user, false));
        b.route("GET", "/api/anon/class/my", c -> guestCourses(b));
        b.route("GET", "/api/class/my/class/{id}", c -> lecturePage(b, c.user, lecture(b, c.pathInt("id"))));
        b.route("GET", "/api/anon/class/anonClass/{teacherLectureId}", c -> lecturePage(b, null, lecture(b, c.pathInt("teacherLectureId"))));
        b.route("GET", "/api/class/my/season/{id}", c -> trainingPage(b, c.user, training(b, c.pathInt("id"))));
        b.route("GET", "/api/anon/class/anonSeason/{seasonId}", c -> trainingPage(b, null, training(b, c.pathInt("seasonId"))));
        b.route("GET", "/api/class/my/classView/{classId}", c -> curriculum(b, c.user, lecture(b, c.pathInt("classId"))));
        b.route("GET", "/api/anon/class/classView/{classId}", c -> curriculum(b, null, lecture(b, c.pathInt("classId"))));
        b.route("GET", "/api/class/my/classView", c -> myCourses(b, c.user, true));
        b.route("POST", "/api/class/my/hide/{id}", c -> {
            course(c.user, c.pathInt("id")).hide = true;
            return null;
        });
        b.route("POST", "/api/class/my/show/{id}", c -> {
            course(c.user, c.pathInt("id")).hide = false;
            return null;
        });
        b.route("POST", "/api/class/my/order", c -> {
            JsonElement body = c.jsonBody();
            if (!body.isJsonArray()) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
            List<Account.Course> ordered = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
                Account.Course course = course(c.user, e.getAsJsonObject().get("id").getAsInt());
                if (!ordered.contains(course)) ordered.add(course);
            }
            for (Account.Course course : c.user.courses) if (!ordered.contains(course)) ordered.add(course);
            c.user.courses.clear();
            c.user.courses.addAll(ordered);
            return null;
        });
        b.route("POST", "/api/class/my/addCourseToView", c -> {
            Integer tlId = c.queryInt("tlId");
            Integer sId = c.queryInt("sId");
            if (tlId != null) addCourse(b, c.user, lecture(b, tlId).id, null);
            else if (sId != null) addCourse(b, c.user, null, training(b, sId).id);
            else throw BackendStandIn.fail(BackendStandIn.BAD_REQUEST, "잘못된 요청이에요.");
            return null;
        });
    }

    static Catalog.Lecture lecture(BackendStandIn b, int id) {
        Catalog.Lecture l = b.cat.lectureById.get(id);
        if (l == null) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "수업을 찾을 수 없어요.");
        return l;
    }

    static Catalog.Season training(BackendStandIn b, int id) {
        Catalog.Season s = b.cat.seasonById.get(id);
        if (s == null || !s.training) throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "트레이닝을 찾을 수 없어요.");
        return s;
    }

    private static Account.Course course(Account a, int userCourseId) {
        for (Account.Course course : a.courses) if (course.id == userCourseId) return course;
        throw BackendStandIn.fail(BackendStandIn.NOT_FOUND, "수업을 찾을 수 없어요.");
    }

    /** Puts a lecture or training season on the member's home screen (or shows it again). */
    static void addCourse(BackendStandIn b, Account a, Integer lectureId, Integer seasonId) {
        for (Account.Course course : a.courses) {
            boolean same = lectureId != null ? lectureId.equals(course.lectureId) : seasonId.equals(course.seasonId);
            if (same) {
                course.hide = false;
                return;
            }
        }
        Account.Course course = new Account.Course();
        course.id = b.nextId();
        course.lectureId = lectureId;
        course.seasonId = seasonId;
        a.courses.add(course);
    }

    /** A new member starts with the courses that have free content, as a guest sees them. */
    static void addFreeCourses(BackendStandIn b, Account a) {
        for (Catalog.Lecture l : b.cat.lectures) if (Catalog.hasFree(b.cat.dayMedias(l.season))) addCourse(b, a, l.id, null);
        for (Catalog.Season s : b.cat.trainingSeasons()) if (Catalog.hasFree(b.cat.dayMedias(s))) addCourse(b, a, null, s.id);
    }

    private static List<JsonObject> myCourses(BackendStandIn b, Account a, boolean withHidden) {
        List<JsonObject> out = new ArrayList<>();
        for (Account.Course course : a.courses) {
            if (course.hide && !withHidden) continue;
            out.add(courseJson(b, a, course.id, course.lectureId, course.seasonId, course.hide));
        }
        return out;
    }

    private static List<JsonObject> guestCourses(BackendStandIn b) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Lecture l : b.cat.lectures) {
            if (Catalog.hasFree(b.cat.dayMedias(l.season))) out.add(courseJson(b, null, 0, l.id, null, false));
        }
        for (Catalog.Season s : b.cat.trainingSeasons()) {
            if (Catalog.hasFree(b.cat.dayMedias(s))) out.add(courseJson(b, null, 0, null, s.id, false));
        }
        return out;
    }

    private static JsonObject courseJson(BackendStandIn b, Account a, int userCourseId, Integer lectureId, Integer seasonId, boolean hide) {
        boolean isSeason = lectureId == null;
        Catalog.Lecture l = isSeason ? null : b.cat.lectureById.get(lectureId);
        Catalog.Season s = isSeason ? b.cat.seasonById.get(seasonId) : l.season;
        List<Catalog.Media> days = b.cat.dayMedias(s);
        int done = 0, sentences = 0;
        for (Catalog.Media m : days) {
            if (Study.dayDone(a, m, isSeason)) done++;
            sentences += m.scripts.size();
        }
        boolean purchased = isSeason ? b.purchasedSeason(a, s.id) : b.purchasedLecture(a, l.id);
        return BackendStandIn.o("userCourseId", userCourseId, "title", isSeason ? s.title : l.title, "season", isSeason,
                "description", isSeason ? s.description : l.description, "thumbnail", b.url(isSeason ? s.thumbnail : l.thumbnail),
                "totalCount", days.size(), "completeCount", done, "sentenceCount", sentences,
                "lcsCount", isSeason ? 0 : l.allLcs.size(), "seasonName", s.title, "mediaTitleSeasonId", s.id, "teacherId", isSeason ? null : l.teacher.id, "teacherLectureId", isSeason ? null : l.id,
                "teacherThumbnail", isSeason ? null : b.url(l.teacher.thumbnail),
                "teacherThumbnailGif", isSeason ? null : b.url(l.teacher.thumbnailGif),
                "purchased", purchased, "hide", hide, "types", isSeason ? new ArrayList<String>() : l.types,
                "levels", isSeason ? s.levels : l.levels,
                "leftSec", (int) Math.min(Integer.MAX_VALUE, b.leftSeconds(a, isSeason ? null : l.id, isSeason ? s.id : null)));
    }

    /** The first day not done yet (the last day when all are done). */
    private static Catalog.Media current(Account a, List<Catalog.Media> days, boolean training) {
        for (Catalog.Media m : days) if (!Study.dayDone(a, m, training)) return m;
        return days.isEmpty() ? null : days.get(days.size() - 1);
    }

    private static JsonObject lecturePage(BackendStandIn b, Account a, Catalog.Lecture l) {
        List<Catalog.Media> days = b.cat.dayMedias(l.season);
        List<JsonObject> medias = new ArrayList<>(), free = new ArrayList<>(), ot = new ArrayList<>();
        int doneLcs = 0;
        for (Catalog.Media m : days) {
            JsonObject j = Study.media(b, a, m, l);
            medias.add(j);
            if (m.free) free.add(j);
        }
        for (Catalog.Media m : b.cat.otMedias(l.season)) ot.add(Study.media(b, a, m, null));
        for (Catalog.Lcs c : l.allLcs) if (Study.lcsComplete(a, c)) doneLcs++;
        Catalog.Media current = current(a, days, false);
        return BackendStandIn.o("id", l.id, "teacherId", l.teacher.id, "mediaTitleSeasonId", l.season.id,
                "thumbnail", b.url(l.thumbnail), "title", l.title, "teacher", l.teacher.name,
                "teacherThumbnail", b.url(l.teacher.thumbnail), "teacherThumbnailGif", b.url(l.teacher.thumbnailGif),
                "description", l.description, "seasonTitle", l.season.title, "level", String.join(", ", l.levels),
                "levels", l.levels, "types", l.types, "totalScriptsCount", l.allLcs.size(), "completeScriptsCount", doneLcs,
                "medias", medias, "freeMedias", free, "otMedias", ot, "currentMedia", current == null ? null : Study.media(b, a, current, l),
                "purchased", b.purchasedLecture(a, l.id));
    }

    private static JsonObject trainingPage(BackendStandIn b, Account a, Catalog.Season s) {
        List<Catalog.Media> days = b.cat.dayMedias(s);
        List<JsonObject> medias = new ArrayList<>(), free = new ArrayList<>();
        for (Catalog.Media m : days) {
            JsonObject j = Study.media(b, a, m, null);
            medias.add(j);
            if (m.free) free.add(j);
        }
        Catalog.Media current = current(a, days, true);
        return BackendStandIn.o("id", s.id, "title", s.title, "description", s.description, "level", String.join(", ", s.levels),
                "thumbnail", b.url(s.thumbnail), "medias", medias, "levels", s.levels, "freeMedias", free,
                "currentMedia", current == null ? null : Study.media(b, a, current, null), "purchased", b.purchasedSeason(a, s.id));
    }

    private static JsonObject curriculum(BackendStandIn b, Account a, Catalog.Lecture l) {
        List<JsonObject> roots = new ArrayList<>();
        int doneAll = 0;
        for (Catalog.Root r : l.roots) {
            List<JsonObject> list = new ArrayList<>();
            int total = 0, done = 0;
            for (Catalog.Group g : r.groups) {
                List<JsonObject> scripts = new ArrayList<>();
                for (Catalog.Lcs c : g.scripts) {
                    boolean complete = Study.lcsComplete(a, c);
                    scripts.add(BackendStandIn.o("id", c.id, "mediaId", c.mediaId, "lectureThumbnail", b.url(c.thumbnail),
                            "lectureNote", c.note, "subscription", c.script.ko, "englishSubscription", c.script.en,
                            "complete", complete, "length", c.length, "free", b.cat.mediaById.get(c.mediaId).free,
                            "pauseInt", Study.lcsPause(a, c)));
                    total++;
                    if (complete) done++;
                }
                list.add(BackendStandIn.o("id", g.id, "title", g.title, "totalCount", g.scripts.size(), "lcScripts", scripts));
            }
            doneAll += done;
            roots.add(BackendStandIn.o("id", r.id, "title", r.title, "totalScriptsCount", total, "completeScriptsCount", done,
                    "curriculumList", list));
        }
        return BackendStandIn.o("id", l.id, "teacherId", l.teacher.id, "mediaTitleSeasonId", l.season.id,
                "thumbnail", b.url(l.thumbnail), "title", l.title, "purchased", b.purchasedLecture(a, l.id),
                "description", l.description, "level", String.join(", ", l.levels), "levels", l.levels, "types", l.types,
                "lcRoots", roots, "totalScriptsCount", l.allLcs.size(), "completeScriptsCount", doneAll);
    }
}
