/*
 * Part of the backend stand-in: a small replacement, written for tests and local runs, of the app's
 * REST backend, which can't be had. This file holds one member's state, kept in memory: account
 * fields, devices, courses on the home screen, purchases (only a test adds them), study progress,
 * collected sentences, saved words and push receipts.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Account {

    static class Device {
        String udid; String deviceId; String deviceType; String osType; long created;
    }

    /** A course on the member's home screen: a lecture (lectureId) or a training season (seasonId). */
    static class Course { int id; Integer lectureId; Integer seasonId; boolean hide; }

    static class Purchase { Integer lectureId; Integer seasonId; String title; long expiresAt; }

    /** Step 1 state of one lecture sentence. */
    static class LcsState { boolean complete; int pauseInt; }

    /** Step 2 and step 3 state of one media. */
    static class MediaState {
        boolean first; boolean second; boolean third; float step2Pause; boolean finish; float step3Pause;
        long lastWatch;
    }

    /** A sentence the member collected: an own selection (real=false) or a staff comment sentence (real=true). */
    static class UserScript {
        boolean real; String selected; List<Integer> holes; int myLevel = 1;
        Boolean realUse; Boolean realDeleted; boolean thirdComplete; long created;
    }

    /** The member's choice on one teacher's lecture sentence (offered once step 1 of it is done). */
    static class Selection { boolean lectureUse; boolean lectureDelete; int myLevel = 1; boolean thirdComplete; long created; }

    /** A saved word; scriptId is the media sentence's id, or the lecture sentence's (lcs) id when teacherLectureId is set. */
    static class SavedWord { String word; int mediaId; int scriptId; int teacherId; int teacherLectureId; }

    static class Receipt { long received; long opened; }

    int id;
    String email;
    String password;
    String nickname;
    String phone;
    String thumbnail;
    boolean pushAllow = true;
    long pushAllowDate;
    boolean smsAllow;
    boolean withdrawn;
    /** The reason given on leaving (reasonId and description of /api/user/leave). */
    Integer leaveReasonId;
    String leaveDescription;
    /** Until when a coupon (registered on the web; only a test adds one) runs; 0 = none. */
    long couponExpiresAt;
    /** The challenge bought with a purchase (only a test gives one): joined, started, refund challenge. */
    boolean hasChallenge, startChallenge, hasChallengeV2;

    List<Device> devices = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Purchase> purchases = new ArrayList<>();
    Map<Integer, LcsState> lcs = new LinkedHashMap<>();
    Map<Integer, MediaState> media = new LinkedHashMap<>();
    Map<Integer, UserScript> scripts = new LinkedHashMap<>();
    Map<Integer, Selection> selections = new LinkedHashMap<>();
    List<SavedWord> words = new ArrayList<>();
    Map<Integer, Receipt> receipts = new LinkedHashMap<>();

    LcsState lcs(int lcsId) { return lcs.computeIfAbsent(lcsId, k -> new LcsState()); }

    MediaState media(int mediaId) { return media.computeIfAbsent(mediaId, k -> new MediaState()); }

    Device device(String udid) {
        for (Device d : devices) if (d.udid != null && d.udid.equals(udid)) return d;
        return null;
    }
}
