/*
 * Renders teams as list rows with an image, title, captain name, description, today's total steps,
 * male and female counts, target steps, a rank badge and a join status. Data arrives through
 * setChangedData, which replaces the whole list and redraws it. Passing false to the two-argument
 * constructor hides the rank badge. Each bind reads the current user's team from MApp to choose
 * between joined, full and joinable, so the status follows that app state only when rows are
 * rebound. Row taps go to the listener set with setOnItemClickListener, if one is set.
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

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.entity.stepteam.StepTeam;

import java.util.List;

public class StepTeamRvAdapter extends RecyclerView.Adapter<StepTeamRvAdapter.ViewHolder> {

    private final Context mContext;
    private List<StepTeam> stepTeams;
    private OnItemClickListener<StepTeam> onItemClickListener;
    /**
     * Defaults to true, so the one-argument constructor shows rank badges.
     */
    private boolean isShowRanking = true;

    public StepTeamRvAdapter(Context context) {
        this.mContext = context;
    }

    public StepTeamRvAdapter(Context context, boolean isShowRanking) {
        this.mContext = context;
        this.isShowRanking = isShowRanking;
    }

    /**
     * Null clears the list, since getItemCount then returns zero.
     */
    public void setChangedData(List<StepTeam> data) {
        this.stepTeams = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_team_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StepTeam stepTeam = stepTeams.get(position);
        // An empty or null image URL falls back to the default head icon; otherwise the loader
        // shows the common default icon while loading and on error.
        if (!TextUtils.isEmpty(stepTeam.img)) {
            CommonImageLoader.getInstance().load(stepTeam.img).error(R.mipmap.icon_common_defaut).placeholder(R.mipmap.icon_common_defaut).into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        holder.tvTitle.setText(stepTeam.title);
        String teamHeadName = stepTeam.teamHeadName;
        // Captain names longer than six characters keep their first six and gain "...", then get
        // the "团长:" prefix; for example "abcdefgh" becomes "团长:abcdef...".
        if (!TextUtils.isEmpty(teamHeadName) && teamHeadName.length() > 6) {
            teamHeadName = new StringBuffer().append(teamHeadName.substring(0, 6)).append("...").toString();
        }
        holder.tvTeamHead.setText(new StringBuffer().append("团长:").append(teamHeadName));
        holder.tvTeamDes.setText(stepTeam.des);
        // The rank text is position plus one and is set even when the badge is hidden.
        holder.tvTeamRanking.setText(String.valueOf(position + 1));
        if (isShowRanking) {
            holder.tvTeamRanking.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 each get their own badge background, and every later position
            // shares the default one; each branch sets a background, so recycled rows are reset.
            if (position == 0) {
                holder.tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_one);
            } else if (position == 1) {
                holder.tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_two);
            } else if (position == 2) {
                holder.tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_third);
            } else {
                holder.tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_default);
            }
        } else {
            holder.tvTeamRanking.setVisibility(View.GONE);
        }

        holder.tvTeamStep.setText(String.valueOf(stepTeam.todayTotalStep));
        holder.tvTeamMan.setText(String.valueOf(stepTeam.maleNumber));
        holder.tvTeamFaleMan.setText(String.valueOf(stepTeam.femaleNumber));
        holder.tvTeamTarget.setText(String.valueOf(stepTeam.targetStep));
        StepTeam mineStepTeam = MApp.getInstance().getMineStepTeam();
        // Team ids are compared by longValue, so two distinct Long objects holding the same id
        // match. This check runs first, so a joined team shows as joined even when it is full.
        if (mineStepTeam != null && mineStepTeam.teamId.longValue() == stepTeam.teamId.longValue()) { //当前团队显示已加入
            holder.tvTeamStatus.setText("已加入");
            holder.tvTeamStatus.setBackgroundResource(R.drawable.bg_step_team_status_yijia);
        } else { //没有加入的团队
            // A team counts as full when maxPeople is at most totalPeople; a maximum of 50 with 50
            // members shows full, and with 49 members it shows join.
            if (stepTeam.maxPeople <= stepTeam.totalPeople) { //团队满员
                holder.tvTeamStatus.setText("满员");
                holder.tvTeamStatus.setBackgroundResource(R.drawable.bg_step_team_status_man);
            } else {
                holder.tvTeamStatus.setText("加入");
                holder.tvTeamStatus.setBackgroundResource(R.drawable.bg_step_team_status_no);
            }
        }
        holder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Row clicks are ignored until a listener is set; position is the one captured
                    // at bind time.
                    onItemClickListener.onClickItem(stepTeam, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stepTeams == null ? 0 : stepTeams.size();
    }


    /**
     * Row views are looked up once per holder, so binding only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rlParent;
        public YLCircleImageView ivImg;
        public TextView tvTitle;
        public TextView tvTeamHead;
        public TextView tvTeamDes;
        public TextView tvTeamStatus;
        public TextView tvTeamRanking;

        public TextView tvTeamStep;
        public TextView tvTeamMan;
        public TextView tvTeamFaleMan;
        public TextView tvTeamTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.item_step_team_rl_parent);
            ivImg = itemView.findViewById(R.id.item_step_team_iv_img);
            tvTitle = itemView.findViewById(R.id.item_step_team_tv_title);
            tvTeamHead = itemView.findViewById(R.id.item_step_team_tv_teamhead);
            tvTeamDes = itemView.findViewById(R.id.item_step_team_tv_teamdes);
            tvTeamStatus = itemView.findViewById(R.id.item_step_team_tv_teamStatus);
            tvTeamRanking = itemView.findViewById(R.id.item_step_team_tv_teamRanking);
            tvTeamStep = itemView.findViewById(R.id.item_step_team_tv_step);
            tvTeamMan = itemView.findViewById(R.id.item_step_team_tv_man);
            tvTeamFaleMan = itemView.findViewById(R.id.item_step_team_tv_faleman);
            tvTeamTarget = itemView.findViewById(R.id.item_step_team_tv_target);
        }
    }


    public void setOnItemClickListener(OnItemClickListener<StepTeam> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClickItem(T model, int position);
    }
}
