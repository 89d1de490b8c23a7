/*
 * Keeps one process-wide profile of the current user in a private SharedPreferences file and
 * mirrors most stored values in fields. Setters write the field and commit the matching key.
 * updateEmailNickPhoneAuthkeyVariable reloads every mirrored field from preferences, reports the
 * id to analytics, and restarts the ChannelIO chat plugin as a guest or a member. Guest versus
 * signed-in is decided only by whether the stored auth key is empty. getInstance(Context) must run
 * once before the no-argument getInstance, which returns null until then.
 */
package com.lormenix.realclass_classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lormenix.realclass_classic.data.GetUserInfoResponseResult;
import com.lormenix.realclass_classic.data.PurchaseList;
import com.lormenix.realclass_classic.util.AnalyticsUtils;
import com.lormenix.realclass_classic.util.JLog;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.ChannelPluginSettings;
import com.zoyi.channel.plugin.android.Profile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class User {
    public static final int GUEST_USER = 0;
    public static final int SIGNIN_USER = 1;

    /**
     * Holds either GUEST_USER or SIGNIN_USER; it is set from the auth key on reload and forced
     * back to GUEST_USER by the clear methods.
     */
    public int mUserState;

    /**
     * Created once by getInstance(Context), and the context of that first call is the one kept.
     */
    private static User INSTANCE;

    /**
     * All persisted state lives in this one file; each commit() writes synchronously and its
     * result is not checked.
     */
    private SharedPreferences mSharedPreference;
    private Context mContext;


    /**
     * Name of the preferences file; the keys below are entries inside it.
     */
    final static String PREF_USER_KEY = "USER";
    final static String ID_KEY = "ID";
    final static String EMAIL_KEY = "EMAIL";
    final static String NICKNAME_KEY = "NICKNAME";
    final static String AUTHKEY_KEY = "AUTHKEY";
    final static String PHONE_NUMBER_KEY = "PHONE_NUMBER";
    final static String MARKETING_ALLOW_KEY = "MARKETING_ALLOW_KEY";
    final static String NOTIFICATION_ALLOW_PUSH_KEY = "NOTIFICATION_PUSH_ALLOW";
    final static String CHECK_APP_PUSH = "CHECK_APP_PUSH";
    final static String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    final static String THUMB_URL_KEY = "THUMB_URL";
    final static String DICTATION_TRANSLATED_STATE_KEY = "DICTATION_TRANSLATED_STATE";
    final static String SHADOWING_TRANSLATED_STATE_KEY = "SHADOWING_TRANSLATED_STATE";
    final static String SHADOWING_ORIGINAL_STATE_KEY = "SHADOWING_ORIGINAL_STATE";
    final static String PAUSE_ON_COMMENT_KEY = "PAUSE_ON_COMMENT";
    final static String PURCHASED_KEY = "PURCHASED";
    final static String IS_CHALLENGE_CANDIDATE_KEY = "IS_CHALLENGE_CANDIDATE";
    final static String HAS_STARTED_CHALLENGE_KEY = "HAS_STARTED_CHALLENGE";
    final static String LAST_REVIEW_POPUP_DATE_KEY = "LAST_REVIEW_POPUP_DATE";
    final static String HAS_COMMENTED_KEY = "HAS_COMMENTED";
    final static String REQUEST_COMMENT_KEY = "REQUEST_COMMENT";
    final static String TAKEN_COURSES_KEY = "TAKEN_COURSES";
    final static String GAID = "GAID";

    private int mId;
    private String mEmail;
    private String mAuthKey;
    private String mNickName;
    private String mPhoneNumber;
    private String mGAID;
    /**
     * These are boxed, but every assignment in this class stores a non-null value.
     */
    private Boolean mMarketingAllow;
    private Boolean mNotificationPushAllow;
    private Boolean mIsCheckAppPush;
    private String mToken;
    private String mThumbUrl;
    private boolean mPauseOnComment;  // 댓글 입력 시 자동 정지 기능
    private boolean mPurchased;
    private boolean mIsChallengeCandidate;
    private boolean mHasStartedChallenge;

    /**
     * The update flag and log are kept in memory only: they are never written to preferences and
     * start as false and empty in each new instance.
     */
    private Boolean mToUpdate;
    private String mUpdateLog;

    public boolean isGuestUser() {
        if (this.mUserState == GUEST_USER) {
            return true;
        }
        return false;
    }

    /**
     * Fields get defaults first, then the reload at the end overwrites them from preferences and
     * boots the chat plugin, so creating the singleton already has that side effect.
     */
    private User(Context context) {
        mId = 0;
        mEmail = "";
        mAuthKey = "";
        mNickName = "";
        mPhoneNumber = "";
        mGAID = "";
        mMarketingAllow = true;
        mNotificationPushAllow = true;
        mIsCheckAppPush = false;
        mToken = "";
        mThumbUrl = "";
        mPauseOnComment = true;
        mPurchased = false;
        mIsChallengeCandidate = false;
        mHasStartedChallenge = false;
        mToUpdate = false;
        mUpdateLog = "";

        mContext = context;
        mSharedPreference = context.getSharedPreferences(PREF_USER_KEY, context.MODE_PRIVATE);
        mUserState = GUEST_USER;

        updateEmailNickPhoneAuthkeyVariable();
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static User getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new User(context);
        }
        return INSTANCE;
    }

    public static User getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Writes the four values first and then reloads, so the reload reads them back and decides
     * guest or signed-in from the new auth key; an empty newAuthkey makes the user a guest.
     */
    public void updateEmailNickPhoneAuthkey(String newEmail,
                                            String newNickname,
                                            String newPhoneNumber,
                                            String newAuthkey) {
        updateLocalDbEmailNickPhoneAuthkey(newEmail, newNickname, newPhoneNumber, newAuthkey);
        updateEmailNickPhoneAuthkeyVariable();
    }

    /**
     * True only when addTakenCourse has set the request flag and setDate has not stamped today. An
     * absent stamp reads as empty, which never equals a dd/MM/yyyy date, so the first check after
     * the flag is set returns true; after setDate runs, it returns false until the date changes.
     */
    public boolean getRequetComment() {
        boolean isRequest = false;
        if (mSharedPreference.getBoolean(REQUEST_COMMENT_KEY, false)){
            String lastPopupDate = getLastReviewPopupDate();
            String todayDate = getDate();
            if (!lastPopupDate.equals(todayDate)) {
                isRequest = true;
            }
        }

        return isRequest;

    }

    /**
     * Uses the device's default time zone and locale, and the result is compared as text with the
     * stored stamp.
     */
    public String getDate() {
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        String today = formatDate.format(Calendar.getInstance().getTime());
        return today;
    }

    public String getLastReviewPopupDate() {
        return mSharedPreference.getString(LAST_REVIEW_POPUP_DATE_KEY, "");
    }

    /**
     * Stamps today's date so that getRequetComment returns false for the rest of the day.
     */
    public void setDate() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(LAST_REVIEW_POPUP_DATE_KEY, getDate());
        editor.commit();
    }



    public void setHasCommented(boolean hasCommented) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(HAS_COMMENTED_KEY, hasCommented);
        editor.commit();
    }

    /**
     * Courses are a set, so adding an id already present keeps the size and only recomputes the
     * flag. The request flag is true only while the user has not commented and holds 2 to 4
     * distinct courses: with one course stored, adding a new one gives size 2 and sets it, and a
     * fifth distinct course gives size 5 and clears it.
     */
    public void addTakenCourse(String courseId) {
        // Copy the stored set: the instance returned by SharedPreferences must not be modified.
        Set<String> takenCourses = new HashSet<String>(mSharedPreference.getStringSet(TAKEN_COURSES_KEY, new HashSet<String>()));
        boolean hasCommented = mSharedPreference.getBoolean(HAS_COMMENTED_KEY, false);
        takenCourses.add(courseId);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        if (!hasCommented && takenCourses.size() >= 2 && takenCourses.size() <= 4){
            editor.putBoolean(REQUEST_COMMENT_KEY, true);
        } else {
            editor.putBoolean(REQUEST_COMMENT_KEY, false);
        }
        editor.putStringSet(TAKEN_COURSES_KEY, takenCourses);
        JLog.d(String.valueOf(takenCourses.size()));
        editor.commit();
    }

    /**
     * Fields are read first so that the analytics id and the channel profile use fresh values, and
     * a missing id reads as -1. Analytics is updated only if its singleton already exists. The
     * chat plugin is shut down before it boots again as guest or member, and this happens on every
     * call, including calls from the lazy getters below.
     */
    public void updateEmailNickPhoneAuthkeyVariable() {
        mId = mSharedPreference.getInt(ID_KEY, -1);
        mEmail = mSharedPreference.getString(EMAIL_KEY, "");
        mAuthKey = mSharedPreference.getString(AUTHKEY_KEY, "");
        mNickName = mSharedPreference.getString(NICKNAME_KEY, "");
        mPhoneNumber = mSharedPreference.getString(PHONE_NUMBER_KEY, "");
        mMarketingAllow = mSharedPreference.getBoolean(MARKETING_ALLOW_KEY, true);
        mNotificationPushAllow = mSharedPreference.getBoolean(NOTIFICATION_ALLOW_PUSH_KEY, true);
        mIsCheckAppPush = mSharedPreference.getBoolean(CHECK_APP_PUSH, false);
        mToken = mSharedPreference.getString(FIREBASE_TOKEN, "");
        mThumbUrl = mSharedPreference.getString(THUMB_URL_KEY, "");
        mPauseOnComment = mSharedPreference.getBoolean(PAUSE_ON_COMMENT_KEY, true);
        mPurchased = mSharedPreference.getBoolean(PURCHASED_KEY, false);
        mIsChallengeCandidate = mSharedPreference.getBoolean(IS_CHALLENGE_CANDIDATE_KEY, false);
        mHasStartedChallenge = mSharedPreference.getBoolean(HAS_STARTED_CHALLENGE_KEY, false);

        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance();
        if (analyticsUtils != null) {
            JLog.d(String.valueOf(mId));
            analyticsUtils.setUserId(String.valueOf(mId));
            analyticsUtils.setDeviceId();
        }

        unsetChannel();
        if (mAuthKey.isEmpty()) {
            mUserState = GUEST_USER;
            setGuestChannel();
        } else {
            mUserState = SIGNIN_USER;
            setUserChannel();
        }
    }

    /**
     * Boots the plugin with the member id, nickname and email taken from the fields, so those
     * fields must already be loaded.
     */
    public void setUserChannel() {
        ChannelPluginSettings settings = new ChannelPluginSettings("YOUR_CHANNEL_PLUGIN_KEY");
        settings.setMemberId(String.valueOf(mId));
        settings.setHideDefaultInAppPush(true);
        ChannelIO.boot(settings, Profile.create()
            .setName(mNickName)
            .setEmail(mEmail));
    }

    /**
     * A guest boot sends no member id or profile.
     */
    public void setGuestChannel() {
        ChannelPluginSettings settings = new ChannelPluginSettings("YOUR_CHANNEL_PLUGIN_KEY");
        settings.setHideDefaultInAppPush(true);
        ChannelIO.boot(settings);
    }

    public void unsetChannel() {
        ChannelIO.shutdown();
    }

    public void updateLocalDbEmailNickPhoneAuthkey(String newEmail,
                                                   String newNickname,
                                                   String newPhoneNumber,
                                                   String newAuthkey) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(EMAIL_KEY, newEmail);
        editor.putString(NICKNAME_KEY, newNickname);
        editor.putString(PHONE_NUMBER_KEY, newPhoneNumber);
        editor.putString(AUTHKEY_KEY, newAuthkey);
        editor.commit();
    }

    /**
     * Removes only the four identity keys; the id, push token and other settings stay stored.
     */
    public void clearLocalDbEmailNickPhoneAuthkey() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(EMAIL_KEY);
        editor.remove(NICKNAME_KEY);
        editor.remove(PHONE_NUMBER_KEY);
        editor.remove(AUTHKEY_KEY);
        editor.commit();
    }

    /**
     * Clears storage and fields but does not reload or restart the chat plugin, so the running
     * channel session is left as it was.
     */
    public void clearEmailNickPhoneAuthkey() {
        clearLocalDbEmailNickPhoneAuthkey();

        mEmail = "";
        mNickName = "";
        mPhoneNumber = "";
        mAuthKey ="";

        mUserState = GUEST_USER;
    }

    /**
     * The challenge flags are reset here in memory, but clearLocalDbInfos does not remove their
     * keys, so the next reload restores their stored values; the id, push token and taken-course
     * set are also kept.
     */
    public void clearInfos() {
        clearLocalDbInfos();

        mEmail = "";
        mNickName = "";
        mPhoneNumber = "";
        mAuthKey = "";
        mThumbUrl = "";
        mMarketingAllow = true;
        mNotificationPushAllow = true;
        mPauseOnComment = true;
        mPurchased = false;
        mIsChallengeCandidate = false;
        mHasStartedChallenge = false;

        mUserState = GUEST_USER;
    }

    /**
     * Also drops the three training button states, so their load methods fall back to true.
     */
    public void clearLocalDbInfos() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(EMAIL_KEY);
        editor.remove(NICKNAME_KEY);
        editor.remove(PHONE_NUMBER_KEY);
        editor.remove(AUTHKEY_KEY);
        editor.remove(THUMB_URL_KEY);
        editor.remove(MARKETING_ALLOW_KEY);
        editor.remove(NOTIFICATION_ALLOW_PUSH_KEY);
        editor.remove(DICTATION_TRANSLATED_STATE_KEY);
        editor.remove(SHADOWING_TRANSLATED_STATE_KEY);
        editor.remove(SHADOWING_ORIGINAL_STATE_KEY);
        editor.remove(PAUSE_ON_COMMENT_KEY);
        editor.remove(PURCHASED_KEY);
        editor.commit();
    }

    public void updateEmailAuthKey(String newEmail, String newAuthkey) {
        updateLocalDbEmailAuthKey(newEmail, newAuthkey);
        updateEmailAuthKeyVariable();
    }

    /**
     * Narrower than updateEmailNickPhoneAuthkeyVariable: only the email and auth key are re-read,
     * yet the chat plugin is restarted the same way, using whatever id and nickname the fields
     * hold now.
     */
    public void updateEmailAuthKeyVariable() {
        mEmail = mSharedPreference.getString(EMAIL_KEY, "");
        mAuthKey = mSharedPreference.getString(AUTHKEY_KEY, "");
        unsetChannel();
        if (mAuthKey.isEmpty()) {
            mUserState = GUEST_USER;
            setGuestChannel();
        } else {
            mUserState = SIGNIN_USER;
            setUserChannel();
        }

    }

    public void updateLocalDbEmailAuthKey(String newEmail, String newAuthkey) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(EMAIL_KEY, newEmail);
        editor.putString(AUTHKEY_KEY, newAuthkey);
        editor.commit();
    }

    public void clearLocalDbEmailAuthKey() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(EMAIL_KEY);
        editor.remove(AUTHKEY_KEY);
        editor.commit();
    }

    public void clearEmailAuthKey() {
        clearLocalDbEmailAuthKey();

        mEmail = "";
        mAuthKey ="";

        mUserState = GUEST_USER;
    }

    public void updateId(int newId) {
        mId = newId;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(ID_KEY, mId);
        editor.commit();
    }

    /**
     * Each setter from here assigns the field before committing, so reads in this process see the
     * new value even if the write is not stored.
     */
    public void updateMarketingAllow(boolean newMarketing) {
        mMarketingAllow = newMarketing;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(MARKETING_ALLOW_KEY, mMarketingAllow);
        editor.commit();
    }

    public void updateNotificationPushAllow(boolean newNotiPush) {
        mNotificationPushAllow = newNotiPush;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(NOTIFICATION_ALLOW_PUSH_KEY, mNotificationPushAllow);
        editor.commit();
    }

    public void updateIsCheckAppPush(boolean newIsCheckPush) {
        mIsCheckAppPush = newIsCheckPush;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(CHECK_APP_PUSH, mIsCheckAppPush);
        editor.commit();
    }

    public void updateFirebaseToken(String newFirebaseToken) {
        mToken = newFirebaseToken;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(FIREBASE_TOKEN, mToken);
        editor.commit();
    }

    public void updateNickname(String newNickname) {
        mNickName = newNickname;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(NICKNAME_KEY, mNickName);
        editor.commit();
    }

    public void updateThumbUrl(String newThumbUrl) {
        mThumbUrl = newThumbUrl;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(THUMB_URL_KEY, mThumbUrl);
        editor.commit();
    }

    public void updatePhoneNumber(String newPhoneNumber) {
        mPhoneNumber = newPhoneNumber;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(PHONE_NUMBER_KEY, mPhoneNumber);
        editor.commit();
    }

    /**
     * This key is not read back by updateEmailNickPhoneAuthkeyVariable, so after a restart mGAID
     * stays empty until this runs again.
     */
    public void updateGAID(String newGAID) {
        mGAID= newGAID;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(GAID, mGAID);
        editor.commit();
    }

    public void updatePauseOnComment(boolean newPauseOnComment) {
        mPauseOnComment = newPauseOnComment;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(PAUSE_ON_COMMENT_KEY, mPauseOnComment);
        editor.commit();
    }

    public void updatePurchased(boolean newPurchased) {
        mPurchased = newPurchased;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(PURCHASED_KEY, mPurchased);
        editor.commit();
    }

    public void updateIsChallengeCandidate(boolean newIsChallengeCandidate) {
        mIsChallengeCandidate = newIsChallengeCandidate;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(IS_CHALLENGE_CANDIDATE_KEY, mIsChallengeCandidate);
        editor.commit();
    }

    public void updateHasStartedChallenge(boolean newHasStartedChallenge) {
        mHasStartedChallenge = newHasStartedChallenge;
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(HAS_STARTED_CHALLENGE_KEY, mHasStartedChallenge);
        editor.commit();
    }


    /**
     * -1 is the value read when no id is stored, so while none is stored every call repeats the
     * full reload, including the chat plugin restart.
     */
    public int getId() {
        if (mId == -1) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mId;
    }

    /**
     * An empty email triggers a full reload on each call, which also restarts the chat plugin; the
     * other string getters below follow the same rule.
     */
    public String getEmail() {
        if (mEmail.isEmpty()) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mEmail;
    }

    public String getAuthKey() {
        if (mAuthKey.isEmpty()) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mAuthKey;
    }

    public String getNickName() {
        if (mNickName.isEmpty()) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mNickName;
    }

    public String getPhoneNumber() {
        if (mPhoneNumber.isEmpty()) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mPhoneNumber;
    }

    /**
     * Unlike the string getters, the reload fires when the cached flag is true and the reloaded
     * value is returned, while a cached false is returned as it is.
     */
    public Boolean getMarketingAllow() {
        if (mMarketingAllow) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mMarketingAllow;
    }

    /**
     * Same rule as getMarketingAllow: it reloads only when the cached flag is true.
     */
    public Boolean getNotificationPushAllow() {
        if (mNotificationPushAllow) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mNotificationPushAllow;
    }

    /**
     * Same rule as getMarketingAllow: it reloads only when the cached flag is true.
     */
    public Boolean getIsCheckAppPush() {
        if (mIsCheckAppPush) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mIsCheckAppPush;
    }

    public String getThumbUrl() {
        if (mThumbUrl.isEmpty()) {
            updateEmailNickPhoneAuthkeyVariable();
        }
        return mThumbUrl;
    }

    /**
     * These four getters return the field directly, with no reload.
     */
    public boolean getPauseOnComment() {
        return mPauseOnComment;
    }

    public boolean getPurchased() {
        return mPurchased;
    }

    public boolean getIsChallengeCandidate() {
        return mIsChallengeCandidate;
    }

    public boolean getHasStartedChallenge() {
        return mHasStartedChallenge;
    }

    public boolean toShowChallengeToolTip()
    {
        return false;
    }

    public boolean needUpdate() {
        return mToUpdate;
    }

    public void setUpdate(boolean toUpdate) {
        mToUpdate = toUpdate;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }

    public void setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
    }

    /**
     * The three states are only stored, not mirrored in fields; the load methods read them
     * directly and default to true.
     */
    public void saveTrainingBtnStates(boolean saveDictationTranslated, boolean saveShadowingTranslated, boolean saveShadowingOriginal) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DICTATION_TRANSLATED_STATE_KEY, saveDictationTranslated);
        editor.putBoolean(SHADOWING_TRANSLATED_STATE_KEY, saveShadowingTranslated);
        editor.putBoolean(SHADOWING_ORIGINAL_STATE_KEY, saveShadowingOriginal);
        editor.commit();
    }

    public boolean loadDictationTranslated() {
        return mSharedPreference.getBoolean(DICTATION_TRANSLATED_STATE_KEY, true);
    }

    public boolean loadShadowingTranslated() {
        return mSharedPreference.getBoolean(SHADOWING_TRANSLATED_STATE_KEY, true);
    }

    public boolean loadShadowingOriginal() {
        return mSharedPreference.getBoolean(SHADOWING_ORIGINAL_STATE_KEY, true);
    }

    /**
     * Falls back to the platform's ANDROID_ID when no value has been set in this process.
     */
    public String getGAID() {
        if (mGAID == null || mGAID.equals("")) {
            return Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return mGAID;
    }

    /**
     * Joins the manufacturer, model, release and the name of the field at index SDK_INT among the
     * declared fields of VERSION_CODES, separated by spaces.
     */
    public String getModelName(){
        String modelName = android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL + " "
                + Build.VERSION.RELEASE + " " +
                Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        return modelName;
    }

    public String getPushId(){
        return mToken;
    }

    /**
     * Chosen by the isTablet boolean resource, which the resource system can vary by device
     * configuration.
     */
    public String getDeviceType(){
        if (mContext.getResources().getBoolean(R.bool.isTablet)){
            return "tablet";
        } else {
            return "mobile";
        }
    }

    /**
     * Keeps the locally stored auth key, since the response values used here carry none, so a
     * signed-in user stays signed in. A missing thumbnail or missing challenge values become empty
     * and false, and purchased is true when the list has at least one entry.
     */
    public void onGetUserInfoSuccess(GetUserInfoResponseResult getUserInfoResponseResult) {
        int id = getUserInfoResponseResult.getId();
        String userEmail = getUserInfoResponseResult.getEmail();
        String userNickname = getUserInfoResponseResult.getNickname();
        String userPhoneNumber = getUserInfoResponseResult.getPhoneNumber();
        Boolean userMarketingAllow = getUserInfoResponseResult.getMarketingAllow();
        Boolean userNotificationPushAllow = getUserInfoResponseResult.getPushAllow();
        String userAuthKey = getAuthKey();
        String userThumbnailUrl = getUserInfoResponseResult.getThumbnail();

        List<PurchaseList> purchaseList = getUserInfoResponseResult.getPurchaseList();
        boolean userHasPurchased = (purchaseList != null && !purchaseList.isEmpty());

        boolean userIsChallengeCandidate = getUserInfoResponseResult.getHasChallenge() == null
                ? false
                : getUserInfoResponseResult.getHasChallenge();
        boolean userHasStartedChallenge = getUserInfoResponseResult.getStartChallenge() == null
                ? false
                : getUserInfoResponseResult.getStartChallenge();

        if (userThumbnailUrl == null) {
            userThumbnailUrl = "";
        }

        // These calls go through getInstance(), which is this same object once the singleton
        // exists.
        getInstance().updatePurchased(userHasPurchased);
        getInstance().updateIsChallengeCandidate(userIsChallengeCandidate);
        getInstance().updateHasStartedChallenge(userHasStartedChallenge);
        // Runs before updateId, so the analytics and chat setup it triggers use the id stored
        // before this response.
        getInstance().updateEmailNickPhoneAuthkey(
                userEmail, userNickname, userPhoneNumber, userAuthKey);
        getInstance().updateId(id);
        getInstance().updateNotificationPushAllow(userNotificationPushAllow);
        getInstance().updateMarketingAllow(userMarketingAllow);
        getInstance().updateThumbUrl(userThumbnailUrl);
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getAppVersion() {
        String packageNameString = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageNameString = pInfo.versionName;
            int versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageNameString;
    }

    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }
}
