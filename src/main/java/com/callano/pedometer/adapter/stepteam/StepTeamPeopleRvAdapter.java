/*
 * Shows a team's member list, each row an avatar and a name, where an entry with a record id of
 * zero is drawn as an invite slot. The list comes from the constructor and can be replaced with
 * updateData, which redraws all rows. Tapping the avatar opens that entry's user page. Tapping the
 * row hands the entry and its position to the listener registered with setonItemClickListener, if
 * one is set.
 */
package com.callano.pedometer.adapter.stepteam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.widget.YLCircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.user.UserInfoActivity;
import com.callano.pedometer.entity.stepteam.StepTeamAddUserInfo;

import java.util.List;

/**
 * 队伍成员列表
 */
public class StepTeamPeopleRvAdapter extends RecyclerView.Adapter<StepTeamPeopleRvAdapter.ViewHolder> {


    /**
     * Stored as passed and may be null, in which case getItemCount reports zero.
     */
    private List<StepTeamAddUserInfo> addUserInfos;
    private OnItemClickListener<StepTeamAddUserInfo> onItemClickListener;
    private Context mContext;

    public StepTeamPeopleRvAdapter(Context mContext, List<StepTeamAddUserInfo> data) {
        this.addUserInfos = data;
        this.mContext = mContext;
    }

    public void setonItemClickListener(OnItemClickListener<StepTeamAddUserInfo> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Swaps the list and redraws every row; null clears it.
     */
    public void updateData(List<StepTeamAddUserInfo> addUserInfos) {
        this.addUserInfos = addUserInfos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_team_people, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StepTeamAddUserInfo stepTeamAddUserInfo = addUserInfos.get(position);
        // A non-empty image URL is loaded through the image loader with the common default icon as
        // placeholder and error image; otherwise the default head icon is set.
        if (!TextUtils.isEmpty(stepTeamAddUserInfo.usernimg)) {
            CommonImageLoader.getInstance().load(stepTeamAddUserInfo.usernimg).error(R.mipmap.icon_common_defaut).placeholder(R.mipmap.icon_common_defaut).into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        //显示为添加图标
        if (stepTeamAddUserInfo.recordId == 0) {
            // Set after the avatar step, so for such entries it replaces the default head icon set
            // just above.
            holder.ivImg.setImageResource(R.mipmap.icon_step_team_invite);
        }
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar click is wired for invite entries as well, and opens the user page
                // with that entry's userid as a string.
                UserInfoActivity.startActivity(mContext, String.valueOf(stepTeamAddUserInfo.userid));
            }
        });
        holder.tvTitle.setText(stepTeamAddUserInfo.username);
        holder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Row clicks are ignored while no listener is set; position is the one
                    // captured at bind time.
                    onItemClickListener.onItemClick(stepTeamAddUserInfo, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return addUserInfos == null ? 0 : addUserInfos.size();
    }

    /**
     * Each row view is looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;
        public YLCircleImageView ivImg;
        public TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.layout_step_team_people_item_rl_parent);
            ivImg = itemView.findViewById(R.id.layout_step_team_people_item_iv_img);
            tvTitle = itemView.findViewById(R.id.layout_step_team_people_tv_title);
        }

    }

    public interface OnItemClickListener<T> {
        public void onItemClick(T addUserInfo, int position);
    }


}
