/*
 * A lazily created singleton that implements UserDataSource and can be passed to
 * UserRepository.getInstance as its second source. The private constructor makes getInstance the
 * only way to obtain the object. destroyInstance clears the static field, so the next getInstance
 * builds a new object.
 */
package com.lormenix.realclass_classic.data.local;

import android.content.SharedPreferences;

import androidx.core.util.Pair;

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

import io.reactivex.Single;

import java.io.File;

public class UserLocalDataSource implements UserDataSource {

    /**
     * Null until the first getInstance call, and again after destroyInstance.
     */
    private static UserLocalDataSource INSTANCE = null;

    private SharedPreferences mSharedPreference;
    private Pair<String, String> mCurrentEmailAuthKey;
    /**
     * Private, so no other class can create a second instance.
     */
    private UserLocalDataSource() {}

    /**
     * Creates the object on the first call and returns that same object on each later call, until
     * destroyInstance clears it.
     */
    public static UserLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Only clears the static field; a reference obtained earlier still points to the old object.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Single<VerifyCodeResponse> getVerifyCode(String phone) {
        return null;
    }

    @Override
    public Single<VerifyCodeResponse> checkAndGetVerifyCode(String phone) {
        return null;
    }

    @Override
    public Single<VerifyCodeResponse> checkEmptyAndGetVerifyCode(String phone) {
        return null;
    }

    @Override
    public Single<CheckNicknameExistsResponse> checkNicknameExists(String nickname) {
        return null;
    }

    @Override
    public Single<RegisterResponse> register(String email, String password, String nickname, String phone, String verifyCode, boolean agreeReceiveAdvertisement) {
        return null;
    }

    @Override
    public Single<RegisterResponse> forceRegister(String email, String password, String nickname, String phone, String verifyCode, boolean agreeReceiveAdvertisement) {
        return null;
    }

    @Override
    public Single<GetLoginKeyResponse> getLoginKey(String email, String password) {
        return null;
    }

    @Override
    public Single<CheckVerifyCodeResponse> checkVerifyCode(String phone, String verifyCode) {
        return null;
    }

    @Override
    public Single<ResetPwdResponse> resetPwd(String userName, String pw) {
        return null;
    }

    @Override
    public Single<FindEmailResponse> findEmail(String phone, String verifyCode) {
        return null;
    }

    @Override
    public Single<CheckEmailExistsResponse> checkEmailExists(String email) {
        return null;
    }

    @Override
    public Single<DoUserLeaveResponse> doUserLeave(int userOutReason, String pw) {
        return null;
    }

    @Override
    public Single<GetUserInfoResponse> getUserInfo() {
        return null;
    }

    @Override
    public Single<ChangePasswordResponse> changePassword(String oldPassword, String newPassword) {
        return null;
    }

    @Override
    public Single<ChangeInfoResponse> changeInfo(String type, String value) {
        return null;
    }

    @Override
    public Single<ChangePhoneResponse> changePhone(String phone, String verifyCode) {
        return null;
    }

    @Override
    public Single<ChangeInfoResponse> changeAppPushStatus(boolean enabled) {
        return null;
    }

    @Override
    public Single<UploadThumbnailResponse> uploadThumbnail(File thumbnailFile) {
        return null;
    }

    @Override
    public Single<UpdateUserResponse> updateUser(String nickname, String phone, String email) {
        return null;
    }

    @Override
    public Single<SwapDeviceResponse> swapUserDevice(String email, String pw) {
        return null;
    }

    @Override
    public Single<GetUserDeviceResponse> getUserDevice() {
        return null;
    }

    @Override
    public Single<GetBannerResponse> getBanner() {
        return null;
    }

    @Override
    public Single<GetAppUpdateResponse> getUpdate() {
        return null;
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowMarketing(boolean allowMarketing) {
        return null;
    }

    @Override
    public Single<UpdateAllowPushResponse> updateAllowAppPush(boolean allowAppPush) {
        return null;
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageReceived(int messageIdx) {
        return null;
    }

    @Override
    public Single<UpdateAllowPushResponse> updateMessageOpened(int messageIdx) {
        return null;
    }

    @Override
    public void clearEmailAuthKey() {

    }

    @Override
    public void updateEmailAuthKey(String email, String authKey) {

    }

    @Override
    public void clearEmailNickPhoneAuthkey() {

    }

    @Override
    public void updateEmailNickPhoneAuthKey(String email, String nick, String phone, String authKey) {

    }

    @Override
    public void clearInfos() {

    }
}
