/*
 * Reports to the server that a pushed message arrived, by message id, through UserRepository. Each
 * call to sendNotification starts its own request on the io scheduler and gets the response on the
 * Android main thread. The subscription stays in one shared CompositeDisposable until a response
 * with code "200" takes it out.
 */
package com.lormenix.realclass_classic.firebase;

import com.lormenix.realclass_classic.data.UpdateAllowPushResponse;
import com.lormenix.realclass_classic.data.UserRepository;
import com.lormenix.realclass_classic.data.local.UserLocalDataSource;
import com.lormenix.realclass_classic.data.remote.UserRemoteDataSource;
import com.lormenix.realclass_classic.util.HttpUtils;
import com.lormenix.realclass_classic.util.JLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

class FirebaseNetwork{
    /**
     * Holds every request started by sendNotification. It is assigned only in the constructor, so
     * it is non-null for the life of the object.
     */
    private CompositeDisposable mCompositeDisposable;

    private UserRepository mRepository;

    FirebaseNetwork(){
        // The repository is fetched through UserRepository.getInstance, given the remote source
        // over HttpUtils and the local source, each from its own getInstance().
        mRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(HttpUtils.getInstance()), UserLocalDataSource.getInstance());
        mCompositeDisposable = new CompositeDisposable();
    }

    void sendNotification(int messageId){
        Disposable disposable = mRepository.updateMessageReceived(messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UpdateAllowPushResponse>() {
                    @Override
                    public void onSuccess(UpdateAllowPushResponse updateAllowPushResponse) {
                        // subscribeWith returns the observer itself, so the this removed below is
                        // the same object that is added to the set once the chain is built.
                        if(updateAllowPushResponse.getCode().equals("200")){
                           if(mCompositeDisposable != null){
                               // remove() disposes only this subscription and leaves other
                               // requests that are still pending in the set.
                               mCompositeDisposable.remove(this);
                           }
                        }else{
                            // Any code other than "200" is only logged, and the subscription is
                            // not removed from the set.
                            JLog.d(updateAllowPushResponse.getCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.d(e.toString());
                    }
                });
        // Adding it to the set lets a later remove() dispose it.
        mCompositeDisposable.add(disposable);
    }
}
