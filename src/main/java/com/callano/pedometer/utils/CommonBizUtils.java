/*
 * Shared screen helpers: a sign-in check that, when no user is signed in, starts a background
 * sign-in and user fetch whose result reaches other screens only through the cached user and an
 * RxBus post, and a builder that adds one avatar-and-text row to a LinearLayout.
 */
package com.callano.pedometer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import signin.SignInService;

/** Business helpers shared by the screens. */
public class CommonBizUtils {

    /**
     * True when a user is signed in. Otherwise the sign-in service signs the device's user in,
     * the user is saved and USER_DATA_UPDATE posted, and this tap gets false.
     */
    public static boolean isLogin(final Context context) {
        if (UserDataCacheManager.getInstance().isLogin()) {
            return true;
        }
        // The base URL is read here on the calling thread, so the background callable needs only
        // the application context and this string.
        final String baseUrl = context.getString(R.string.server_base_url);
        // The chain is started and not awaited: the method returns false below before any token or
        // user arrives, so false means "not yet", and USER_DATA_UPDATE marks when the user is in.
        Observable.fromCallable(() -> SignInService.signIn(context.getApplicationContext(), baseUrl))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(String token) {
                        UserDataCacheManager.getInstance().saveToken(token);
                        return EnpcryptionRetrofitWrapper.getInstance().getUserInfo();
                    }
                })
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) {
                        UserDataCacheManager.getInstance().saveUserInfo(userInfo);
                        RxBus.get().post("USER_DATA_UPDATE", userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed sign-in or user fetch is only printed; nothing is saved or
                        // posted, so the next call tries the whole sign-in again.
                        throwable.printStackTrace();
                    }
                });
        return false;
    }

    /** Adds a row of an avatar, a title and a line under it (item_user_row) to the list. */
    public static void addUserRow(LinearLayout list, String avatarUrl, String title, String text) {
        // attachToRoot is false so the row takes the list's layout params without being attached
        // here; the addView at the end adds it once.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.item_user_row, list, false);
        // With no avatar URL the image view keeps what the layout gives it; the default head shows
        // only while loading or after a failed load.
        if (!TextUtils.isEmpty(avatarUrl)) {
            CommonImageLoader.getInstance().load(avatarUrl).error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head).into((ImageView) row.findViewById(R.id.item_user_row_iv_head));
        }
        ((TextView) row.findViewById(R.id.item_user_row_tv_title)).setText(title);
        ((TextView) row.findViewById(R.id.item_user_row_tv_text)).setText(text);
        list.addView(row);
    }
}
