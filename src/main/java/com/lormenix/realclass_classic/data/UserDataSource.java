/*
 * Declares the contract for user-account operations that both the repository and its data sources
 * implement. Each query or command returns an RxJava Single, which delivers exactly one response
 * object or one error to each subscriber, so callers chain or subscribe rather than block. The
 * void methods at the end set or clear stored email, nickname, phone and auth-key values and
 * finish before returning. UserRepository implements this interface and also holds two other
 * implementations of it, so callers see one type whichever object serves them.
 */
package com.lormenix.realclass_classic.data;

import io.reactivex.Single;

import java.io.File;

public interface UserDataSource {

    /**
     * Nothing runs until a subscriber attaches; when the work starts and on which thread is left
     * to each implementation.
     */
    Single<VerifyCodeResponse> getVerifyCode(String phone);
    Single<VerifyCodeResponse> checkAndGetVerifyCode(String phone);
    Single<VerifyCodeResponse> checkEmptyAndGetVerifyCode(String phone);
    Single<CheckNicknameExistsResponse> checkNicknameExists(String nickname);
    /**
     * register and forceRegister take the same six arguments in the same order, so an
     * implementation can share one request-building path for both.
     */
    Single<RegisterResponse> register(String email, String password, String nickname, String phone, String verifyCode, boolean allowMarketing);
    Single<RegisterResponse> forceRegister(String email, String password, String nickname, String phone, String verifyCode, boolean allowMarketing);
    Single<GetLoginKeyResponse> getLoginKey(String email, String password);

    Single<CheckVerifyCodeResponse> checkVerifyCode(String phone, String verifyCode);
    Single<ResetPwdResponse> resetPwd(String email, String password);
    Single<FindEmailResponse> findEmail(String name, String phone);
    Single<CheckEmailExistsResponse> checkEmailExists(String email);
    /**
     * userOutReason is passed as a bare int; the interface fixes no range, so the allowed values
     * are set by the implementation.
     */
    Single<DoUserLeaveResponse> doUserLeave(int userOutReason, String pw);
    Single<GetUserInfoResponse> getUserInfo();

    Single<ChangePasswordResponse> changePassword(String oldPassword, String newPassword);
    Single<ChangeInfoResponse> changeInfo(String type, String value);
    Single<ChangePhoneResponse> changePhone(String phone, String verifyCode);
    Single<ChangeInfoResponse> changeAppPushStatus(boolean enabled);

    Single<UploadThumbnailResponse> uploadThumbnail(File thumbnailFile);
    Single<UpdateUserResponse> updateUser(String loginKey, String nickname, String phone);
    Single<SwapDeviceResponse> swapUserDevice(String email, String pw);
    Single<GetUserDeviceResponse> getUserDevice();

    Single<GetBannerResponse> getBanner();
    Single<GetAppUpdateResponse> getUpdate();
    Single<UpdateAllowPushResponse> updateAllowMarketing(boolean allowMarketing);
    Single<UpdateAllowPushResponse> updateAllowAppPush(boolean allowAppPush);
    Single<UpdateAllowPushResponse> updateMessageReceived(int messageIdx);
    Single<UpdateAllowPushResponse> updateMessageOpened(int messageIdx);

    /**
     * Unlike the methods above, these return nothing and signal no failure, so a caller cannot
     * tell whether the stored values changed.
     */
    void clearEmailAuthKey();
    void updateEmailAuthKey(String email, String authKey);
    void clearEmailNickPhoneAuthkey();
    void updateEmailNickPhoneAuthKey(String email, String nick, String phone, String authkey);
    void clearInfos();

    /**
     * Interface fields are implicitly public static final, so every implementer and caller sees
     * these same string constants.
     */
    String PREF_USER_KEY = "USER";
    String EMAIL_KEY = "EMAIL";
    String AUTHKEY_KEY = "AUTHKEY";


}
