/*
 * Sends user-account requests to the server through Retrofit and returns each reply as an RxJava
 * Single. Two private service interfaces split the endpoints: anonymous ones under /api/anon are
 * built from HttpUtils' Retrofit without an auth key, and account ones under /api/user from its
 * Retrofit with one. Both proxies are created lazily and cached in fields. While HttpUtils has no
 * authenticated Retrofit, most authenticated methods return null instead of a Single, so callers
 * must check. Request bodies are HashMaps, several carrying device details read from the User
 * singleton at call time, and the credential methods forward to HttpUtils and User.
 */
package com.lormenix.realclass_classic.data.remote;

import com.lormenix.realclass_classic.User;
import com.lormenix.realclass_classic.data.ChangeInfoResponse;
import com.lormenix.realclass_classic.data.ChangePasswordResponse;
import com.lormenix.realclass_classic.data.ChangePhoneResponse;
import com.lormenix.realclass_classic.data.CheckEmailExistsResponse;
import com.lormenix.realclass_classic.data.CheckNicknameExistsResponse;
import com.lormenix.realclass_classic.data.CheckVerifyCodeResponse;
import com.lormenix.realclass_classic.data.DoUserLeaveResponse;
import com.lormenix.realclass_classic.data.FindEmailResponse;
import com.lormenix.realclass_classic.data.GetAppUpdateResponse;
import com.lormenix.realclass_classic.data.GetBannerResponse;
import com.lormenix.realclass_classic.data.GetLoginKeyResponse;
import com.lormenix.realclass_classic.data.GetUserDeviceResponse;
import com.lormenix.realclass_classic.data.GetUserInfoResponse;
import com.lormenix.realclass_classic.data.RegisterResponse;
import com.lormenix.realclass_classic.data.ResetPwdResponse;
import com.lormenix.realclass_classic.data.SwapDeviceResponse;
import com.lormenix.realclass_classic.data.UpdateAllowPushResponse;
import com.lormenix.realclass_classic.data.UpdateUserResponse;
import com.lormenix.realclass_classic.data.UploadThumbnailResponse;
import com.lormenix.realclass_classic.data.UserDataSource;
import com.lormenix.realclass_classic.data.VerifyCodeResponse;
import com.lormenix.realclass_classic.util.HttpUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Implements UserDataSource as a single shared instance, so the two cached service proxies below
 * are shared by every caller of getInstance.
 */
public class UserRemoteDataSource implements UserDataSource {

    /**
     * Set on the first getInstance call and never reset by this class.
     */
    private static UserRemoteDataSource INSTANCE = null;

    /**
     * Source of both Retrofit instances and the target of the credential-clearing calls at the end
     * of the class.
     */
    private HttpUtils mHttpUtils = null;
    /**
     * Cached anonymous proxy, built on first use by getUserServiceWithoutAuthKey and kept for the
     * life of the instance.
     */
    private UserServiceWithoutAuthKey userServiceWithoutAuthKey = null;
    /**
     * Cached authenticated proxy; stays null until an authenticated Retrofit exists, and is set
     * back to null only by destroyUserServiceWithAuthKey.
     */
    private UserServiceWithAuthKey userServiceWithAuthKey = null;

    private UserRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        // Hands this instance back to HttpUtils, giving HttpUtils a reference through which it can
        // reach this object, including destroyUserServiceWithAuthKey.
        mHttpUtils.setUserRemoteDataSource(this);
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance and
     * ignore whatever HttpUtils they pass.
     */
    public static UserRemoteDataSource getInstance(HttpUtils httpUtils) {
        if(INSTANCE == null) {
            INSTANCE = new UserRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * Dropping the cached proxy makes the next getUserServiceWithAuthKey call build a new one from
     * whatever authenticated Retrofit HttpUtils then returns, or return null if there is none.
     */
    public void destroyUserServiceWithAuthKey() {
        userServiceWithAuthKey = null;
    }

    @Override
    public Single<VerifyCodeResponse> getVerifyCode(String phoneNumber) {
        return getUserServiceWithoutAuthKey().getVerifyCode(phoneNumber);
    }

    @Override
    public Single<VerifyCodeResponse> checkAndGetVerifyCode(String phoneNumber) {
        return getUserServiceWithoutAuthKey().checkAndGetVerifyCode(phoneNumber);
    }

    @Override
    public Single<VerifyCodeResponse> checkEmptyAndGetVerifyCode(String phoneNumber) {
        return getUserServiceWithoutAuthKey().checkEmptyAndGetVerifyCode(phoneNumber);
    }

    @Override
    public Single<CheckNicknameExistsResponse> checkNicknameExists(String nickname) {
        return getUserServiceWithoutAuthKey().checkNicknameExists(nickname);
    }

    @Override
    public Single<RegisterResponse> register(String email, String pwd, String nickname, String phoneNumber, String verifyCode, boolean smsAllow) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", pwd);
        body.put("nickname", nickname);
        body.put("phoneNumber", phoneNumber);
        body.put("verifyCode", verifyCode);
        // Nests the device map from genDeviceInfo under userDevice, so the JSON body holds an
        // object here rather than a string.
        body.put("userDevice", genDeviceInfo());
        body.put("marketingAgree", smsAllow);

        return getUserServiceWithoutAuthKey().register(body);
    }

    @Override
    public Single<RegisterResponse> forceRegister(String email, String pwd, String nickname, String phoneNumber, String verifyCode, boolean smsAllow) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", pwd);
        body.put("nickname", nickname);
        body.put("phoneNumber", phoneNumber);
        body.put("verifyCode", verifyCode);
        body.put("userDevice", genDeviceInfo());
        body.put("marketingAgree", smsAllow);
        // Same body as register, sent to the same PUT endpoint with isDelete=true appended as a
        // query, giving /api/anon/user/register?isDelete=true.
        return getUserServiceWithoutAuthKey().forceRegister(body, true);
    }

    @Override
    public Single<GetLoginKeyResponse> getLoginKey(String email, String pwd) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", pwd);
        // Login sends the same nested userDevice map as registration, built from the User
        // singleton's current values.
        body.put("userDevice", genDeviceInfo());

        return getUserServiceWithoutAuthKey().getLoginKey(body);
    }

    @Override
    public Single<ResetPwdResponse> resetPwd(String email, String code) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", email);
        body.put("code", code);
        return getUserServiceWithoutAuthKey().resetPwd(body);
    }

    @Override
    public Single<FindEmailResponse> findEmail(String phone, String code) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("code", code);
        return getUserServiceWithoutAuthKey().findEmail(body);
    }

    @Override
    public Single<CheckVerifyCodeResponse> checkVerifyCode(String phone, String code) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone",  phone);
        body.put("code",  code);

        // Phone and code travel in the JSON body rather than the URL, unlike the single-value
        // checks above.
        return getUserServiceWithoutAuthKey().checkVerifyCode(body);
    }

    @Override
    public Single<CheckEmailExistsResponse> checkEmailExists(String email) {
        return getUserServiceWithoutAuthKey().checkEmailExists(email);
    }

    @Override
    public Single<DoUserLeaveResponse> doUserLeave(int reasonId, String description) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("reasonId", reasonId);
        body.put("description", description);
        // The first call builds and caches the proxy if it can; the second call then returns that
        // cached proxy, so both calls see the same object. If the check fails the method returns
        // null and no request is made.
        if(getUserServiceWithAuthKey() != null)
            return getUserServiceWithAuthKey().doUserLeave(body);
        return null;
    }

    @Override
    public Single<GetUserInfoResponse> getUserInfo() {
        // Returns null rather than a Single when no authenticated proxy can be built.
        if(getUserServiceWithAuthKey() != null)
            return getUserServiceWithAuthKey().getUserInfo();
        return null;
    }

    @Override
    public Single<ChangePasswordResponse> changePassword(String oldPW, String newPW) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("password", oldPW);
        body.put("newPassword", newPW);
        // The map is built before the check, so with no authenticated proxy it is simply discarded
        // and null is returned.
        if(getUserServiceWithAuthKey() != null)
            return getUserServiceWithAuthKey().changePassword(body);
        return null;
    }

    @Override
    public Single<ChangeInfoResponse> changeInfo(String nickname, String phone) {
        // Unlike the methods above, the body is only built once an authenticated proxy is known to
        // exist.
        if(getUserServiceWithAuthKey() != null) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("nickname", nickname);
            body.put("thumbnail", phone);

            return getUserServiceWithAuthKey().changeInfo(body);
        }
        return null;
    }

    @Override
    public Single<ChangePhoneResponse> changePhone(String phone, String code) {
        if(getUserServiceWithAuthKey() != null) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("phone", phone);
            body.put("code", code);

            return getUserServiceWithAuthKey().changePhone(body);
        }
        return null;
    }

    @Override
    public Single<ChangeInfoResponse> changeAppPushStatus(boolean pushAllow) {
        // An early null return replaces the nested branch used above; the effect is the same.
        if(getUserServiceWithAuthKey() == null)
            return null;

        HashMap<String, Object> body = new HashMap<>();
        body.put("pushAllow", pushAllow);
        // Goes to changeInfoAll, a different endpoint from changeInfo, with pushAllow as the only
        // key.
        return getUserServiceWithAuthKey().changeInfoAll(body);
    }

    @Override
    public Single<UploadThumbnailResponse> uploadThumbnail(File file) {
        if(getUserServiceWithAuthKey() == null)
            return null;

        // OkHttp reads the file's bytes when the request is written, so the file must still exist
        // and be readable when the Single is subscribed.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("userThumb", file.getName(), requestFile);

        // The part is sent to a @Multipart endpoint, so Retrofit builds the multipart envelope
        // around the userThumb part.
        return getUserServiceWithAuthKey().uploadThumbnail(body);
    }

    @Override
    public Single<UpdateUserResponse> updateUser(String appVersion, String pushId, String osVersion) {
        if(getUserServiceWithAuthKey() == null)
            return null;

        HashMap<String, Object> body = new HashMap<>();
        body.put("appVersion", appVersion);
        body.put("udid", pushId);
        // The OS type is fixed to ANDROID and pushId is read from the User singleton.
        body.put("osType", "ANDROID");
        body.put("osVersion", osVersion);
        body.put("pushId", User.getInstance().getPushId());
        return getUserServiceWithAuthKey().updateUser(body);
    }

    @Override
    public Single<GetUserDeviceResponse> getUserDevice() {
        if(getUserServiceWithAuthKey() == null)
            return null;

        return getUserServiceWithAuthKey().getUserDevice();
    }

    @Override
    public Single<SwapDeviceResponse> swapUserDevice(String udid, String osType) {
        if(getUserServiceWithAuthKey() == null)
            return null;

        // The device fields describe this device, taken from User; the two ...ToSwap keys come
        // from the arguments and name the device to swap with.
        HashMap<String, Object> body = new HashMap<>();
        body.put("udid", User.getInstance().getGAID());
        body.put("deviceId", User.getInstance().getModelName());
        // Both device and osType are fixed to ANDROID.
        body.put("device", "ANDROID");
        body.put("pushId", User.getInstance().getPushId());
        body.put("deviceType", User.getInstance().getDeviceType());
        body.put("osType", "ANDROID");
        body.put("udidToSwap", udid);
        body.put("osTypeToSwap", osType);
        return getUserServiceWithAuthKey().swapUserDevice(body);
    }

    @Override
    public Single<GetBannerResponse> getBanner() {
        // Falls back to the anonymous banner endpoint when no authenticated proxy exists, so this
        // method never returns null.
        if(getUserServiceWithAuthKey() == null)
            return getUserServiceWithoutAuthKey().getBanner();
        return getUserServiceWithAuthKey().getBanner();
    }

    @Override
    public Single<GetAppUpdateResponse> getUpdate() {
        // The version comes from the User singleton, not from an argument; the request becomes GET
        // /api/anon/user/version/ANDROID?version=<that value>.
        String version = User.getInstance().getAppVersion();
        return getUserServiceWithoutAuthKey().getUpdate("ANDROID", version);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowMarketing(boolean allow) {
        if(getUserServiceWithAuthKey() == null)
            return null;

        HashMap<String,Object> body = new HashMap<String,Object>();
        body.put("smsAllow", allow);
        // The flag goes into the URL path, so allow=true posts to /api/user/v2/update/sms/true
        // with no body.
        return getUserServiceWithAuthKey().updateAllowMarketing(allow);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowAppPush(boolean allow) {
        if(getUserServiceWithAuthKey() == null)
            return null;
        // The flag goes into the path, so allow=false posts to /api/user/v2/update/push/false.
        return getUserServiceWithAuthKey().updateAllowAppPush(allow);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageReceived(int timeId) {
        if(getUserServiceWithAuthKey() == null)
            return null;
        // The int is placed in the messageId path segment, so 42 posts to
        // /api/user/push/received/42.
        return getUserServiceWithAuthKey().updateMessageReceived(timeId);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageOpened(int timeId) {
        if(getUserServiceWithAuthKey() == null)
            return null;

        // Same path scheme as updateMessageReceived, but under opened instead of received.
        return getUserServiceWithAuthKey().updateMessageOpened(timeId);
    }

    /**
     * Builds a fresh map on each call, reading udid (GAID), deviceId (model name), pushId and
     * deviceType from the User singleton, so later changes to User show up in later requests.
     */
    private HashMap<String, String> genDeviceInfo() {
        HashMap<String, String> userDevice = new HashMap<>();
        userDevice.put("udid", User.getInstance().getGAID());
        userDevice.put("deviceId", User.getInstance().getModelName());
        userDevice.put("pushId", User.getInstance().getPushId());
        userDevice.put("deviceType", User.getInstance().getDeviceType());

        return userDevice;
    }

    /**
     * Endpoints that need no login; getVerifyCode and the other single-value methods send their
     * String directly as the request body.
     */
    private interface UserServiceWithoutAuthKey {
        @POST("/api/anon/user/verifyCode")
        Single<VerifyCodeResponse> getVerifyCode(@Body String phoneNumber);

        @POST("/api/anon/user/checkAndSend")
        Single<VerifyCodeResponse> checkAndGetVerifyCode(@Body String phoneNumber);

        @POST("/api/anon/user/changePhoneCheck")
        Single<VerifyCodeResponse> checkEmptyAndGetVerifyCode(@Body String phoneNumber);

        @POST("/api/anon/user/checkNicknameExists")
        Single<CheckNicknameExistsResponse> checkNicknameExists(@Body String nickname);

        @PUT("/api/anon/user/register")
        Single<RegisterResponse> register(@Body HashMap<String, Object> body);

        @PUT("/api/anon/user/register")
        Single<RegisterResponse> forceRegister(@Body HashMap<String, Object> body, @Query("isDelete") boolean isDelete);

        @POST("/api/anon/user/loginEmail")
        Single<GetLoginKeyResponse> getLoginKey(@Body HashMap<String, Object> body);

        @POST("/api/anon/user/resetPwd")
        Single<ResetPwdResponse> resetPwd(@Body HashMap<String, Object> body);

        @POST("/api/anon/user/findEmail")
        Single<FindEmailResponse> findEmail(@Body HashMap<String, Object> body);

        @POST("/api/anon/user/checkVerifyCode")
        Single<CheckVerifyCodeResponse> checkVerifyCode(@Body HashMap<String, Object> body);

        @POST("/api/anon/user/checkEmailExists")
        Single<CheckEmailExistsResponse> checkEmailExists(@Body String email);

        @GET("/api/anon/user/version/{osType}")
        Single<GetAppUpdateResponse> getUpdate(@Path("osType") String osType, @Query("version") String versionName);

        /**
         * Without a leading slash this path is resolved against the base URL's path, while the
         * paths above starting with / are resolved from the host root.
         */
        @GET("api/anon/class/banner")
        Single<GetBannerResponse> getBanner();
    }

    /**
     * Endpoints that need a login; this proxy is built only from HttpUtils' authenticated
     * Retrofit.
     */
    private interface UserServiceWithAuthKey {
        @POST("/api/user/leave")
        Single<DoUserLeaveResponse> doUserLeave(@Body HashMap<String, Object> body);

        @POST("/api/user/info/changePwd")
        Single<ChangePasswordResponse> changePassword(@Body HashMap<String, Object> body);

        @POST("/api/user/info/changeInfo")
        Single<ChangeInfoResponse> changeInfo(@Body HashMap<String, Object> body);

        @POST("/api/user/info/changePhone")
        Single<ChangePhoneResponse> changePhone(@Body HashMap<String, Object> body);

        @POST("/api/user/info/changeInfoAll")
        Single<ChangeInfoResponse> changeInfoAll(@Body HashMap<String, Object> body);

        @GET("/api/user/info")
        Single<GetUserInfoResponse> getUserInfo();

        @Multipart
        @POST("/api/user/info/uploadThumbnail")
        Single<UploadThumbnailResponse> uploadThumbnail(@Part MultipartBody.Part file);

        @POST("/api/user/update")
        Single<UpdateUserResponse> updateUser(@Body HashMap<String, Object> body);

        @GET("/api/user/device")
        Single<GetUserDeviceResponse> getUserDevice();

        @POST("/api/user/swapDevice")
        Single<SwapDeviceResponse> swapUserDevice(@Body HashMap<String, Object> body);

        @GET("/api/user/banner")
        Single<GetBannerResponse> getBanner();

        @POST("/api/user/v2/update/sms/{allow}")
        Single<UpdateAllowPushResponse> updateAllowMarketing(@Path("allow") boolean allow);

        @POST("/api/user/v2/update/push/{allow}")
        Single<UpdateAllowPushResponse> updateAllowAppPush(@Path("allow") boolean allow);

        @POST("/api/user/push/received/{messageId}")
        Single<UpdateAllowPushResponse> updateMessageReceived(@Path("messageId") int timeId);

        @POST("/api/user/push/opened/{messageId}")
        Single<UpdateAllowPushResponse> updateMessageOpened(@Path("messageId") int timeId);
    }

    /**
     * Creates the proxy once from the anonymous Retrofit; it assumes getRetrofitWithoutAuthKey
     * never returns null.
     */
    public UserServiceWithoutAuthKey getUserServiceWithoutAuthKey() {
        if(userServiceWithoutAuthKey == null) {
            userServiceWithoutAuthKey = mHttpUtils.getRetrofitWithoutAuthKey().create(UserServiceWithoutAuthKey.class);
        }
        return userServiceWithoutAuthKey;
    }

    public UserServiceWithAuthKey getUserServiceWithAuthKey() {
        if(userServiceWithAuthKey == null) {
            // With no authenticated Retrofit, nothing is cached, so a later call retries creation
            // once one is available.
            if(mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            }

            // Once cached, this proxy is returned even if HttpUtils later drops its authenticated
            // Retrofit, until destroyUserServiceWithAuthKey clears it.
            userServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(UserServiceWithAuthKey.class);
        }
        return userServiceWithAuthKey;
    }

    @Override
    public void clearEmailAuthKey() {
        // Only HttpUtils is told; the User singleton is left unchanged here.
        mHttpUtils.clearEmailAuthKey();
    }

    @Override
    public void updateEmailAuthKey(String email, String authKey) {
        mHttpUtils.updateEmailAuthKey(email, authKey);
    }

    @Override
    public void clearEmailNickPhoneAuthkey() {
        // HttpUtils is told to drop its authenticated Retrofit before User's stored email,
        // nickname, phone and auth key are cleared. This class's cached proxy is not touched here.
        mHttpUtils.destoryRetofitWithAuthKey();
        User.getInstance().clearEmailNickPhoneAuthkey();
    }

    @Override
    public void updateEmailNickPhoneAuthKey(String email, String nickname, String phone, String authKey) {
        // HttpUtils drops its authenticated Retrofit first, then the new email, nickname, phone
        // and auth key are written to the User singleton.
        mHttpUtils.destoryRetofitWithAuthKey();
        User.getInstance().updateEmailNickPhoneAuthkey(email, nickname, phone, authKey);
    }

    @Override
    public void clearInfos() {
        // Same order as the two methods above: the authenticated Retrofit in HttpUtils is dropped,
        // then User clears its stored information.
        mHttpUtils.destoryRetofitWithAuthKey();
        User.getInstance().clearInfos();
    }
}
