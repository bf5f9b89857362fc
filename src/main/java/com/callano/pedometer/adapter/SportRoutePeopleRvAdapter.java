/*
 * Shows the people on a route from a caller-owned list set with setChangedData; a null list, or no
 * call yet, gives no rows. Each bind loads the avatar with CommonImageLoader, falling back to the
 * default head, and writes the nickname. An avatar tap opens UserInfoActivity for that customer
 * id. The adapter has no listener of its own, so that tap is the only click and it goes straight
 * to the user screen.
 */
package com.callano.pedometer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.user.UserInfoActivity;
import com.callano.pedometer.entity.SportRouteUserInfo;

import java.util.List;

/**
 * The walkers on the current route, one avatar and name each; an avatar tap opens that user.
 */
public class SportRoutePeopleRvAdapter extends RecyclerView.Adapter<SportRoutePeopleRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<SportRouteUserInfo> userInfos;

    public SportRoutePeopleRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row. Null shows no rows.
     */
    public void setChangedData(List<SportRouteUserInfo> userInfos) {
        this.userInfos = userInfos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_route_people, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SportRouteUserInfo userInfo = userInfos.get(position);
        // A null or empty avatarUrl sets the default head directly, which also replaces a picture
        // left in a recycled holder.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        holder.tvName.setText(userInfo.nickname);
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's context starts the screen, with the id passed as a string
                // built by String.valueOf.
                UserInfoActivity.startActivity(mContext, String.valueOf(userInfo.customerId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return userInfos == null ? 0 : userInfos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg;
        public TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.item_sport_route_people_iv_img);
            tvName = itemView.findViewById(R.id.item_sport_route_people_tv_name);
        }
    }
}
