/*
 * Shows a ranking of team members by today's completion rate. Each row has its rank number,
 * avatar, shortened name, a leader badge, the location, the rate as a percentage and the change in
 * rank since yesterday. setChangedData supplies the list and rebinds. Tapping the avatar opens
 * UserInfoActivity with the stored context. Tapping the row is passed to the listener, and nothing
 * happens while no listener is set.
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
import com.callano.pedometer.utils.CalcUtils;

import java.util.List;

public class StepTeamPeopleFinishRankingRvAdapter extends RecyclerView.Adapter<StepTeamPeopleFinishRankingRvAdapter.ViewHolder> {
    private List<StepTeamRankingUserInfo> users;
    /**
     * Needed for the avatar tap, which starts UserInfoActivity outside the RecyclerView callbacks.
     */
    private final Context mContext;

    public StepTeamPeopleFinishRankingRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list by reference and refreshes every visible row.
     */
    public void setChangedData(List<StepTeamRankingUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StepTeamPeopleFinishRankingRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_team_people_ranking_finish_item, parent, false);
        return new StepTeamPeopleFinishRankingRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StepTeamPeopleFinishRankingRvAdapter.ViewHolder holder, final int position) {
        final StepTeamRankingUserInfo user = users.get(position);
        // A URL load uses icon_common_defaut as its placeholder and error image, while an empty
        // URL sets icon_defaut_head directly.
        if (!TextUtils.isEmpty(user.usernimg)) {
            CommonImageLoader.getInstance()
                    .load(user.usernimg)
                    .error(R.mipmap.icon_common_defaut)
                    .placeholder(R.mipmap.icon_common_defaut)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        String nickName = user.username;
        // Names longer than six characters are cut to six plus "...", for example "abcdefgh"
        // becomes "abcdef...".
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 6) {
            nickName = new StringBuffer().append(nickName.substring(0, 6)).append("...").toString();
        }
        holder.tvTitle.setText(nickName);
        // Only role 1 shows the badge; both branches run so recycled rows are reset.
        if (user.role == 1) {
            holder.tvTeamHead.setVisibility(View.VISIBLE);
        } else {
            holder.tvTeamHead.setVisibility(View.GONE);
        }
        // Unlike the route ranking adapter, there is no empty check here, so a null provinces or
        // city is appended as the text "null" and the space is always present.
        holder.tvCity.setText(new StringBuffer().append(user.provinces).append(" ").append(user.city));
        // The displayed rank is the list position plus one, not a value taken from the item.
        holder.tvTeamRanking.setText(String.valueOf(position + 1));
        // todayFinshRate is treated as a fraction and scaled by 100 before CalcUtils.getTwoPoint
        // formats it, so 0.85 is passed as about 85 and followed by "%".
        holder.tvTeamFinish.setText(new StringBuffer().append(CalcUtils.getTwoPoint(user.todayFinshRate * 100.0)).append("%"));
        // todayFinshRanking has 1 added before the comparison, while yesterdayFinshRanking is used
        // as is. For example, today 4 and yesterday 3 give "-2", today 2 and yesterday 3 give
        // "-0", and today 0 and yesterday 4 take the else branch and give "+3".
        if ((user.todayFinshRanking + 1) >= user.yesterdayFinshRanking) {
            holder.tvChange.setText(new StringBuffer().append("-").append((user.todayFinshRanking+1) - user.yesterdayFinshRanking));
        } else {
            holder.tvChange.setText(new StringBuffer().append("+").append(user.yesterdayFinshRanking-user.todayFinshRanking - 1));
        }

        // The listener captures this row's user; userid is turned into a string for the activity.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startActivity(mContext, String.valueOf(user.userid));
            }
        });

        // The whole row reports the user and the position bound at this time.
        holder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(user, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row binds before setChangedData.
        return users == null ? 0 : users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlParent;
        public TextView tvTeamRanking;
        public YLCircleImageView ivImg;
        public TextView tvTitle;
        public TextView tvTeamHead;
        public TextView tvCity;
        public ImageView tvTeamGender;
        public TextView tvTeamFinish;
        public TextView tvChange;

        public ViewHolder(View itemView) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_rl_parent);
            tvTeamRanking = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_rankingNumber);
            ivImg = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_iv_img);
            tvTitle = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_title);
            tvTeamHead = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_teamHead);
            tvCity = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_city);
            tvTeamGender = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_ageGender);
            tvTeamFinish = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_finish);
            tvChange = itemView.findViewById(R.id.layout_step_team_people_ranking_finish_item_tv_change);
        }
    }

    /**
     * item Click
     */
    private StepTeamPeopleFinishRankingRvAdapter.OnItemClickListener<StepTeamRankingUserInfo> onItemClickListener;

    public void setOnItemClickListener(StepTeamPeopleFinishRankingRvAdapter.OnItemClickListener<StepTeamRankingUserInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClickItem(T item, int position);
    }
}
