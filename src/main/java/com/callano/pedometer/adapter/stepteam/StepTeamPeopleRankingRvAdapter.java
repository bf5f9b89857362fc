/*
 * Binds a list of team members into ranking rows, each showing an avatar, a shortened name, a
 * captain badge, province and city, the list rank, the step count, the rank change since yesterday
 * and a gender icon. setChangedData swaps in the whole list and redraws it. Until a list is set,
 * getItemCount reports zero, so binding only runs once data exists. Tapping the avatar opens the
 * member's user page directly. Tapping the row hands the member and its position to the listener
 * set through setOnItemClickListener, if there is one.
 */
package com.callano.pedometer.adapter.stepteam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.widget.YLCircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.user.UserInfoActivity;
import com.callano.pedometer.entity.stepteam.StepTeamRankingUserInfo;

import java.util.List;

public class StepTeamPeopleRankingRvAdapter extends RecyclerView.Adapter<StepTeamPeopleRankingRvAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference as passed to setChangedData, and null until the first call.
     */
    private List<StepTeamRankingUserInfo> users;
    /**
     * Optional; row clicks are ignored while it is null.
     */
    private StepTeamPeopleRankingRvAdapter.OnItemClickListener<StepTeamRankingUserInfo> onItemClickListener;

    public StepTeamPeopleRankingRvAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list and redraws every row; passing null empties the list, because getItemCount
     * then returns zero.
     */
    public void setChangedData(List<StepTeamRankingUserInfo> mData) {
        this.users = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StepTeamPeopleRankingRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_team_people_ranking_item, parent, false);
        return new StepTeamPeopleRankingRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StepTeamPeopleRankingRvAdapter.ViewHolder holder, int position) {
        // Only reached when getItemCount is positive, so users is non-null here.
        StepTeamRankingUserInfo user = users.get(position);
        // A non-empty image URL is loaded with the common default icon as placeholder and error
        // image; an empty or null URL falls back to the default head icon.
        if (!TextUtils.isEmpty(user.usernimg)) {
            CommonImageLoader.getInstance().load(user.usernimg).error(R.mipmap.icon_common_defaut).placeholder(R.mipmap.icon_common_defaut).into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        String username = user.username;
        // Names longer than six characters are cut to their first six plus "...", so an
        // eight-character "abcdefgh" shows as "abcdef..."; shorter or empty names are shown
        // unchanged.
        if (!TextUtils.isEmpty(username) && username.length() > 6) {
            username = new StringBuffer().append(username.substring(0, 6)).append("...").toString();
        }
        holder.tvTitle.setText(username);
        //判断是否是队长
        if (user.role == 1) {
            holder.tvTeamHead.setVisibility(View.VISIBLE);
        } else {
            holder.tvTeamHead.setVisibility(View.GONE);
        }
        holder.tvCity.setText(new StringBuffer().append(user.provinces).append(" ").append(user.city));
        // The displayed rank is the list position plus one, so the list must already be in ranking
        // order.
        holder.tvTeamRanking.setText(String.valueOf(position + 1));
        holder.tvTeamStep.setText(new StringBuffer().append(user.step).append("步"));
        // One is added to todayStepRanking before comparing it with yesterdayStepRanking. With
        // today 2 and yesterday 5, 3 is less than 5, so the row shows "+2". With today 4 and
        // yesterday 3, 5 is at least 3, so it shows "-2". With today 2 and yesterday 3 the values
        // meet and it shows "-0".
        if (user.todayStepRanking + 1 >= user.yesterdayStepRanking) {
            holder.tvChange.setText(new StringBuffer().append("-").append(user.todayStepRanking + 1 - user.yesterdayStepRanking));
        } else {
            holder.tvChange.setText(new StringBuffer().append("+").append(user.yesterdayStepRanking - (user.todayStepRanking + 1)));
        }
        // Gender "1" selects the male icon; any other value gets the female icon.
        if (user.gender.equals("1")) {
            holder.tvTeamGender.setImageResource(R.mipmap.icon_team_gender_male);
        } else {
            holder.tvTeamGender.setImageResource(R.mipmap.icon_team_gender_female);
        }

        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(mContext, String.valueOf(user.userid));
            }
        });
        holder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the value captured when this row was bound.
                    onItemClickListener.onClickItem(user, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }


    /**
     * Every row view is looked up once when the holder is created, so binding only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlParent;
        public YLCircleImageView ivImg;
        public TextView tvTitle;
        public TextView tvTeamHead;
        public TextView tvCity;

        public TextView tvTeamRanking;
        public TextView tvTeamStep;
        public ImageView tvTeamGender;
        public TextView tvChange;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.layout_step_team_people_ranking_item_rl_parent);
            tvTeamRanking = itemView.findViewById(R.id.layout_step_team_people_ranking_item_tv_rankingNumber);
            ivImg = itemView.findViewById(R.id.layout_step_team_people_ranking_item_iv_img);
            tvTitle = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_title);
            tvTeamHead = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_teamHead);
            tvCity = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_city);
            tvTeamGender = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_ageGender);
            tvTeamStep = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_step);
            tvChange = itemView.findViewById(R.id.layout_step_team_people_ranking_tv_change);
        }
    }


    public void setOnItemClickListener(StepTeamPeopleRankingRvAdapter.OnItemClickListener<StepTeamRankingUserInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClickItem(T model, int position);
    }
}
