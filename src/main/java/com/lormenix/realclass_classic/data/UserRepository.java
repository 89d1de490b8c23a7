/*
 * Implements UserDataSource as a process-wide singleton over two injected UserDataSource objects.
 * Every method forwards its arguments unchanged to the remote source and returns that source's
 * result, including the void methods that clear or update stored email and auth-key values. The
 * local source is null-checked at construction but no method here calls it. Callers create the
 * instance with the two-argument getInstance; the no-argument form only returns what that call
 * stored, and destroyInstance resets it.
 */
package com.lormenix.realclass_classic.data;

import com.google.common.base.Preconditions;

import io.reactivex.Single;

import java.io.File;

public class UserRepository implements UserDataSource {

    /**
     * Stays null until the two-argument getInstance runs, and becomes null again after
     * destroyInstance.
     */
    private static UserRepository INSTANCE = null;

    private final UserDataSource mUserRemoteDataSource;
    private final UserDataSource mUserLocalDataSource;

    /**
     * Private, so instances come only from getInstance; Guava's checkNotNull throws
     * NullPointerException on a null source, so neither delegate field is ever null.
     */
    private UserRepository(UserDataSource userRemoteDataSource, UserDataSource userLocalDataSource) {
        mUserRemoteDataSource = Preconditions.checkNotNull(userRemoteDataSource);
        mUserLocalDataSource = Preconditions.checkNotNull(userLocalDataSource);
    }

    /**
     * Builds the repository only on the first call, or the first after destroyInstance; later
     * calls return the existing object and ignore their arguments, so new sources take effect only
     * after destroyInstance.
     */
    public static UserRepository getInstance(UserDataSource userRemoteDataSource, UserDataSource userLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserRepository(userRemoteDataSource, userLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Returns null if the two-argument getInstance has not run yet or destroyInstance has cleared
     * the field, so the instance must be created before this is used.
     */
    public static UserRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public Single<VerifyCodeResponse> getVerifyCode(String phone) {
        // The Single is returned exactly as the remote source built it; this class adds no
        // caching, retry or scheduling, so subscription and threading are the caller's choice.
        return mUserRemoteDataSource.getVerifyCode(phone);
    }

    @Override
    public Single<VerifyCodeResponse> checkAndGetVerifyCode(String phone) {
        return mUserRemoteDataSource.checkAndGetVerifyCode(phone);
    }

    @Override
    public Single<VerifyCodeResponse> checkEmptyAndGetVerifyCode(String phone) {
        return mUserRemoteDataSource.checkEmptyAndGetVerifyCode(phone);
    }

    @Override
    public Single<CheckNicknameExistsResponse> checkNicknameExists(String nickname) {
        return mUserRemoteDataSource.checkNicknameExists(nickname);
    }

    @Override
    public Single<RegisterResponse> register(String email, String password, String nickname, String phone, String verifyCode, boolean agreeReceiveAdvertisement) {
        // agreeReceiveAdvertisement goes into the interface's allowMarketing position, the last
        // argument.
        return mUserRemoteDataSource.register(email, password, nickname, phone, verifyCode, agreeReceiveAdvertisement);
    }

    @Override
    public Single<RegisterResponse> forceRegister(String email, String password, String nickname, String phone, String verifyCode, boolean agreeReceiveAdvertisement) {
        // Same argument order as register; only the remote method called differs.
        return mUserRemoteDataSource.forceRegister(email, password, nickname, phone, verifyCode, agreeReceiveAdvertisement);
    }

    @Override
    public Single<GetLoginKeyResponse> getLoginKey(String email, String password) {
        return mUserRemoteDataSource.getLoginKey(email, password);
    }

    @Override
    public Single<CheckVerifyCodeResponse> checkVerifyCode(String phone, String verifyCode) {
        return mUserRemoteDataSource.checkVerifyCode(phone, verifyCode);
    }
    @Override
    public Single<ResetPwdResponse> resetPwd(String email, String password) {
        return mUserRemoteDataSource.resetPwd(email, password);
    }

    @Override
    public Single<FindEmailResponse> findEmail(String name, String phone) {
        return mUserRemoteDataSource.findEmail(name, phone);
    }

    @Override
    public Single<CheckEmailExistsResponse> checkEmailExists(String email) {
        return mUserRemoteDataSource.checkEmailExists(email);
    }

    @Override
    public Single<DoUserLeaveResponse> doUserLeave(int userOutReason, String pw) {
        // Both values pass through unchecked; any rule on the reason code or password is enforced
        // by the remote source.
        return mUserRemoteDataSource.doUserLeave(userOutReason, pw);
    }

    @Override
    public Single<GetUserInfoResponse> getUserInfo() {
        return mUserRemoteDataSource.getUserInfo();
    }

    @Override
    public Single<ChangePasswordResponse> changePassword(String oldPassword, String newPassword) {
        return mUserRemoteDataSource.changePassword(oldPassword, newPassword);
    }

     @Override
    public Single<ChangeInfoResponse> changeInfo(String type, String value) {
        return mUserRemoteDataSource.changeInfo(type, value);
    }

    @Override
    public Single<ChangePhoneResponse> changePhone(String phone, String verifyCode) {
        return mUserRemoteDataSource.changePhone(phone, verifyCode);
    }

    @Override
    public Single<ChangeInfoResponse> changeAppPushStatus(boolean enabled) {
        return mUserRemoteDataSource.changeAppPushStatus(enabled);
    }


    @Override
    public Single<UploadThumbnailResponse> uploadThumbnail(File thumbnailFile) {
        return mUserRemoteDataSource.uploadThumbnail(thumbnailFile);
    }

    @Override
    public Single<UpdateUserResponse> updateUser(String nickname, String phone, String email) {
        // Arguments are passed on by position, in the order received.
        return mUserRemoteDataSource.updateUser(nickname, phone, email);
    }

    @Override
    public Single<SwapDeviceResponse> swapUserDevice(String email, String pw) {
        return mUserRemoteDataSource.swapUserDevice(email, pw);
    }

    @Override
    public Single<GetUserDeviceResponse> getUserDevice() {
        return mUserRemoteDataSource.getUserDevice();
    }

    @Override
    public Single<GetBannerResponse> getBanner() {
        return mUserRemoteDataSource.getBanner();
    }

    @Override
    public Single<GetAppUpdateResponse> getUpdate() {
        return mUserRemoteDataSource.getUpdate();
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowMarketing(boolean allowMarketing) {
        return mUserRemoteDataSource.updateAllowMarketing(allowMarketing);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowAppPush(boolean allowAppPush) {
        return mUserRemoteDataSource.updateAllowAppPush(allowAppPush);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageReceived(int messageIdx) {
        return mUserRemoteDataSource.updateMessageReceived(messageIdx);
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageOpened(int messageIdx) {
        return mUserRemoteDataSource.updateMessageOpened(messageIdx);
    }

    @Override
    public void clearEmailAuthKey() {
        // These stored-value operations also go to the remote source, so its implementation
        // decides where the email and auth key are kept.
        mUserRemoteDataSource.clearEmailAuthKey();
    }

    @Override
    public void updateEmailAuthKey(String email, String authKey) {
        mUserRemoteDataSource.updateEmailAuthKey(email, authKey);
    }
    @Override
    public void clearEmailNickPhoneAuthkey() {
        mUserRemoteDataSource.clearEmailNickPhoneAuthkey();
    }

    @Override
    public void updateEmailNickPhoneAuthKey(String email, String nick, String phone, String authKey) {
        mUserRemoteDataSource.updateEmailNickPhoneAuthKey(email, nick, phone, authKey);
    }

    @Override
    public void clearInfos() {
        // A single remote call; the repository keeps no state of its own that would also need
        // resetting.
        mUserRemoteDataSource.clearInfos();
    }

    /**
     * Only clears the static field; callers still holding the old reference keep using that
     * object, and the next two-argument getInstance builds a new one, possibly with different
     * sources.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }
}
